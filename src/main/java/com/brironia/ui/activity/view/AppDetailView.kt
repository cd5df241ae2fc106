/*
 * Contract for a detail screen. It receives a loaded AppDetail together with the related and
 * recommended app lists, or an empty result, or an ApiException.
 */
package com.brironia.ui.activity.view

import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.base.RootView

interface AppDetailView : RootView {
    fun onAppDetailLoaded(data: AppDetail, relatedList: List<AppInfoBean>, recommendList: List<AppInfoBean>)
    fun onEmpty()
    fun onError(exception: ApiException)
}
