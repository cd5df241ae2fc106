/*
 * Loads paged app, game and news lists for a list screen and passes them to an AppListView.
 * loadApps picks a repository call by FragmentType, stores the response's more-pages flag, maps
 * the response to CmsDataBean items and subscribes with an RxObserver that reports loading,
 * success or error to the view. page, hasMore and lastIndex persist between calls, so each
 * successful load moves to the next page. A refresh starts again from page one and restarts the
 * ranking numbers.
 */
package com.brironia.ui.fragment.presenter

import android.content.Context
import app.data.remote.net.api.core.mapper.ResultMapper
import app.net.api.AppRepository
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.base.BasePresenter
import com.brironia.ui.bean.FragmentType
import com.brironia.ui.fragment.view.AppListView
import com.brironia.utils.rx.RxObserver
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class AppListPresenter : BasePresenter<AppListView>() {
    private var page = 1
    private var hasMore = false
    /**
     * Rank given to the last item numbered so far; only the two hot types use it.
     */
    private var lastIndex = 0

    fun loadApps(context: Context, isRefresh: Boolean, fragmentType: FragmentType) {
        // With no view attached nothing is requested and the paging state stays unchanged.
        if (rootView == null) return

        if (isRefresh) {
            page = 1
            hasMore = false
        }

        val flow = when (fragmentType) {
            FragmentType.Recommend -> {
                AppRepository.loadRecommendedApps(context, page).flatMap {
                    // Set before mapping so that onSuccess passes this page's flag; a null flag
                    // counts as no more pages.
                    this.hasMore = it.hasMore ?: false
                    Observable.just(ResultMapper.mapRecommend(it))
                }
            }
            FragmentType.News -> {
                AppRepository.loadCustomNews(context, page).flatMap {
                    this.hasMore = it.hasMore ?: false
                    Observable.just(ResultMapper.mapNews(it))
                }
            }
            FragmentType.Hot_App_24 -> {
                AppRepository.loadTopApps(context, page).flatMap {
                    this.hasMore = it.hasMore ?: false
                    // A null data list skips numbering and leaves lastIndex as it was.
                    it.data?.also { list -> assignIndexes(isRefresh, list) }
                    Observable.just(ResultMapper.mapHotApps(it))
                }
            }
            FragmentType.Hot_Game_24 -> {
                AppRepository.loadTopGames(context, page).flatMap {
                    this.hasMore = it.hasMore ?: false
                    it.data?.also { list -> assignIndexes(isRefresh, list) }
                    Observable.just(ResultMapper.mapHotGames(it))
                }
            }
        }

        flow.subscribe(object : RxObserver<List<CmsDataBean>>() {

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                rootView?.showLoading(isRefresh)
            }

            override fun onSuccess(t: List<CmsDataBean>) {
                // The page only advances on success, so after an error the next call asks for the
                // same page again.
                page += 1
                rootView?.showApps(isRefresh, fragmentType, t, hasMore)
            }

            override fun onError(apiException: ApiException) {
                rootView?.showError(isRefresh, apiException)
            }
        })
    }


    // Numbers the items so that the ranking continues across pages.
    private fun assignIndexes(isRefresh: Boolean, list: List<AppInfoBean>) {
        // Example: a first page of 10 items gets ranks 1 to 10 and lastIndex becomes 10; the next
        // page of 10 gets 11 to 20.
        if (isRefresh) lastIndex = 0
        list.forEachIndexed { index, item ->
            item.index = lastIndex + index + 1
        }
        // An empty list keeps the previous lastIndex, so numbering continues after it.
        lastIndex = list.lastOrNull()?.index ?: lastIndex
    }

}
