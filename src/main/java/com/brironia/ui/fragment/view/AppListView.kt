/*
 * Callbacks that AppListPresenter uses to drive a paged list screen.
 */
package com.brironia.ui.fragment.view

import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.base.RootView
import com.brironia.ui.bean.FragmentType

interface AppListView : RootView {
    /**
     * isRefresh is passed through from loadApps, and hasMore comes from the latest response.
     */
    fun showApps(isRefresh: Boolean, fragmentType: FragmentType, apps: List<CmsDataBean>, hasMore: Boolean)
    fun showError(isRefresh: Boolean, error: ApiException)
    fun showLoading(isRefresh: Boolean)
}
