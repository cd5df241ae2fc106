/*
 * Contract for a list screen. It toggles the refresh indicator and receives either a page of
 * CmsDataBean, with a hasMore flag and its RecommendType, or a load failure as an ApiException.
 */
package com.brironia.ui.activity.view

import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.base.RootView
import com.brironia.ui.bean.RecommendType

interface AppListView : RootView {
    fun setRefreshing(refreshing: Boolean)

    fun onRecommendLoaded(showRefresh: Boolean, hasMore: Boolean, datas: List<CmsDataBean>, recommendType: RecommendType)

    fun onLoadFailed(showRefresh: Boolean, exception: ApiException)
}
