package com.brironia.model.net.bean

/**
 * A banner of the Recommend list: the app (with its banner image) and a label such as its
 * category.
 */
class RecommendBannerItem(var appInfo: AppInfoBean? = null, var type: String = "")
