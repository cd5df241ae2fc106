/*
 * Declares the callbacks for a screen that shows search suggestions, search history, paged results
 * and download items. The paged calls take isRefresh so a first-page reload can be told apart from
 * loading a further page.
 */
package com.brironia.ui.fragment.view

import android.content.Context
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.model.net.bean.SearchSuggestion
import com.brironia.ui.base.RootView
import com.brironia.ui.bean.CategoryItem
import com.brironia.ui.bean.DownloadItem

interface DownloadView : RootView {
    fun showHistoryCleared(context: Context)
    fun showSuggestions(context: Context, keyword: String, list: List<SearchSuggestion>)
    fun showProgress(context: Context, isRefresh: Boolean)
    fun showFailure(context: Context, isRefresh: Boolean, error: ApiException)
    /**
     * tag is handed back with the page's items and the more-pages flag.
     */
    fun showPage(context: Context, isRefresh: Boolean, hasMore: Boolean, tag: String, items: List<CmsDataBean>)
    fun showItems(items: List<DownloadItem>)
    /**
     * Both the item list and the category may be null.
     */
    fun showChoices(items: List<DownloadItem>?, category: CategoryItem?)
    fun showHistoryItemRemoved(context: Context, keyword: String, history: List<DownloadItem>)
}
