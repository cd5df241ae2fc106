/*
 * ResultMapper sets news for type 1, recommendBanner for type 2 and appInfo for types 3 and 4; the
 * other payloads stay null.
 */
package com.brironia.model.net.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the multi-type lists; itemType picks the row layout (see CommonMultiItemAdapter).
 */
class CmsDataBean(private val type: Int) : MultiItemEntity {
    var appInfo: AppInfoBean? = null
    var news: NewsItem? = null
    var recommendBanner: RecommendBannerItem? = null

    override fun getItemType(): Int = type
}
