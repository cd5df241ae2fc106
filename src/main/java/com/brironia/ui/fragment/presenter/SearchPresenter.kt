/*
 * Feeds a DownloadView for a search screen with keyword recommendations, search history, typed
 * suggestions and paged search results. Recommendations and sorted history load separately: each
 * marks its own side finished through cacheReady or loaded, and dispatchIfReady shows both
 * together only once both sides are finished, on success or failure. History reads and edits run
 * inside Observable.create blocks composed through RxTransformers, then report back to the view.
 * Search paging keeps a page counter between calls. Each public method does nothing while no view
 * is attached.
 */
package com.brironia.ui.fragment.presenter

import android.content.Context
import app.net.api.AppRepository
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.model.net.bean.SearchSuggestion
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.base.BasePresenter
import com.brironia.ui.bean.CategoryItem
import com.brironia.ui.bean.DownloadItem
import com.brironia.ui.fragment.view.DownloadView
import com.brironia.utils.DeviceUtils
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Date

class SearchPresenter : BasePresenter<DownloadView>() {
    /**
     * True once the recommendation side has finished, even after a failed fetch, in which case
     * cache stays null and showChoices receives null.
     */
    private var cacheReady: Boolean = false
    private var cache: CategoryItem? = null
    /**
     * Cleared whenever a history load subscribes and set again when it succeeds.
     */
    private var items: List<DownloadItem>? = null
    /**
     * Set on success or error of a history load and never set back to false here, so later reset
     * loads dispatch as soon as their items arrive.
     */
    private var loaded: Boolean = false
    /**
     * One-based number of the most recently requested search page.
     */
    private var page = 1

    // Shows the choices only once both the cached keywords and the history are available
    private fun dispatchIfReady() {
        rootView?.apply {
            if (cacheReady && loaded) {
                showChoices(items, cache)
            }
        }
    }

    // Cached keywords are stale when empty, older than 12 hours, or saved for a different language
    private fun isStale(keywords: CategoryItem?) =
        keywords == null || keywords.items.isEmpty() || System.currentTimeMillis() - keywords.time > 12 * 60 * 60 * 1000 || AppConfigPrefs.getInstance().language != keywords.language

    fun loadRecommendations(context: Context) {
        rootView?.apply {
            val cached = AppConfigPrefs.getInstance().hotSearch
            // Example: a list saved 13 hours ago is 46,800,000 ms old, which exceeds 43,200,000
            // ms, so it is stale and a fresh fetch follows.
            if (!isStale(cached)) {
                // A fresh cache is used at once, with no network call, and dispatch happens
                // synchronously.
                cache = cached
                cacheReady = true
                dispatchIfReady()
            } else {
                AppRepository.loadTopKeywords(context)
                    .subscribe(object : RxObserver<List<String>>() {
                        override fun onSuccess(t: List<String>) {
                            CategoryItem(
                                DeviceUtils.currentLocale(),
                                Date().time,
                                AppConfigPrefs.getInstance().language,
                                t
                            ).let {
                                // Persisted with the current time and language, so later calls
                                // within 12 hours under the same language take the cached branch.
                                AppConfigPrefs.getInstance().hotSearch = it
                                cache = it
                                cacheReady = true
                                dispatchIfReady()
                            }
                        }

                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // Resetting at subscribe means results from an earlier call cannot
                            // count as ready while this fetch is still pending.
                            cacheReady = false
                            cache = null
                        }

                        override fun onError(apiException: ApiException) {
                            // Marking the side ready on failure still lets the history appear;
                            // cache stays null from onSubscribe.
                            cacheReady = true
                            dispatchIfReady()
                        }
                    })
            }
        }
    }

    fun loadSuggestions(context: Context, searchStr: String) {
        rootView?.apply {
            AppRepository.loadSearchSuggestions(context, searchStr)
                .subscribe(object : RxObserver<List<SearchSuggestion>>() {
                    override fun onSuccess(t: List<SearchSuggestion>) {
                        showSuggestions(context, searchStr, t)
                    }

                    // A failed suggestion request makes no view callback.
                    override fun onError(apiException: ApiException) {

                    }
                })
        }
    }

    fun clearHistory(context: Context) {
        rootView?.apply {
            // The stored history is overwritten before emitting. If the stream was disposed
            // meanwhile, the write has still happened but no result is emitted.
            Observable.create<Boolean> {
                    AppConfigPrefs.getInstance().searchHistory = arrayListOf()
                if (!it.isDisposed) {
                    it.onNext(true)
                    it.onComplete()
                }
            }
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .compose(RxTransformers.errorResult(context))
                .subscribe(object : RxObserver<Boolean>() {
                    override fun onSuccess(t: Boolean) {
                        showHistoryCleared(context)
                    }

                    override fun onError(apiException: ApiException) {

                    }
                })
        }

    }

    fun removeHistoryItem(context: Context, searchStr: String) {
        rootView?.apply {
            Observable.create<List<DownloadItem>> {
                    val arrayList = mutableListOf<DownloadItem>().apply {
                        addAll(AppConfigPrefs.getInstance().searchHistory ?: arrayListOf())
                    }
                    // The loop keeps the last match, so when entries share a searchStr, only the
                    // last of them is removed per call.
                    val f = let {
                        var f: DownloadItem? = null
                        for (i in arrayList) {
                            if (i.searchStr == searchStr) f = i
                        }
                        f
                    }
                    // With no match, nothing is written and the unchanged copy is still emitted.
                    if (f != null) {
                        arrayList.remove(f)
                        AppConfigPrefs.getInstance().searchHistory = arrayList
                    }
                if (!it.isDisposed) {
                    it.onNext(arrayList)
                    it.onComplete()
                }
            }
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .compose(RxTransformers.errorResult(context))
                .subscribe(object : RxObserver<List<DownloadItem>>() {
                    override fun onSuccess(t: List<DownloadItem>) {
                        showHistoryItemRemoved(context, searchStr, t)
                    }

                    override fun onError(apiException: ApiException) {

                    }
                })
        }
    }

    fun loadSortedHistory(context: Context, reset: Boolean) {
        rootView?.apply { 
            Observable.create<List<DownloadItem>> {
                if (!it.isDisposed) {
                    // Newest first by time; when no history is stored, an empty list is emitted.
                    it.onNext(AppConfigPrefs.getInstance().searchHistory?.sortedByDescending {
                        t -> t.time
                    }?.toMutableList() ?: arrayListOf())
                    it.onComplete()
                }
            }
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .compose(RxTransformers.errorResult(context))
                .subscribe(object : RxObserver<List<DownloadItem>>() {
                    override fun onSuccess(t: List<DownloadItem>) {
                        items = t
                        loaded = true
                        // With reset, the items wait in dispatchIfReady for the recommendations
                        // before showChoices; without it they go straight to showItems.
                        if (reset) {
                            dispatchIfReady()
                        } else {
                            showItems(t)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        items = null
                    }

                    // Counting a failure as loaded lets the choices still show, with items left
                    // null from onSubscribe.
                    override fun onError(apiException: ApiException) {
                        loaded = true
                        if (reset) dispatchIfReady()
                    }
                })
        }
    }

    fun loadSearchPage(context: Context, refresh: Boolean, searchStr: String) {
        rootView?.apply {
            // Example: after page 3, a call with refresh false requests page 4, and one with
            // refresh true requests page 1. The counter moves before the request, so a failed
            // request still leaves it advanced.
            page = if (!refresh) page + 1 else 1
            // Set inside flatMap from the response's hasMore flag, with null counting as false,
            // and read later in onSuccess.
            var hasMore = false
            AppRepository.searchApps(context, searchStr, page)
                .flatMap { r ->
                    hasMore = r.hasMore?:false
                    // Each entry of r.data becomes its own CmsDataBean with appInfo set; when data
                    // is null the list is empty.
                    val list = mutableListOf<CmsDataBean>().apply {
                        r.data?.forEach {
                            CmsDataBean(5).apply {
                                appInfo = it
                                add(this)
                            }
                        }
                    }
                    Observable.just(list)
                }.subscribe(object : RxObserver<List<CmsDataBean>>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Progress is shown at subscribe time, and refresh tells the view whether
                        // this is a reload or a next page.
                        showProgress(context, refresh)
                    }

                    override fun onSuccess(t: List<CmsDataBean>) {
                        // hasMore is the value captured in flatMap for this response.
                        showPage(context, refresh, hasMore, searchStr, t)
                    }

                    override fun onError(apiException: ApiException) {
                        showFailure(context, refresh, apiException)
                    }
                })
        }

    }
}
