/*
 * Loads pages of similar or same-developer apps for a given app into an AppListView. Each call
 * sets pageIndex and picks the repository request by RecommendType. It then wraps every returned
 * AppInfoBean in a CmsDataBean and records the response's hasMore flag in a field.
 * RecommendObserver reads that field when passing the list to the view. The refresh flag travels
 * with the observer so the view can tell a reload from a next page.
 */
package com.brironia.ui.activity.presenter

import android.content.Context
import app.data.network.remote.api.core.ProgressTransformer
import app.net.api.AppRepository
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.ApiResponse
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.activity.view.AppListView
import com.brironia.ui.base.BasePresenter
import com.brironia.ui.bean.RecommendType
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * App相关推荐的Presenter
 *
 */
class RecommendPresenter : BasePresenter<AppListView>() {


    /**
     * 当前第的页Index
     */
    private var pageIndex: Int = 1

    /**
     * Written inside flatMap before the list is emitted, so onNext reads the value for the same
     * response; a null hasMore counts as false.
     */
    private var hasMore = false


    /**
     * 加载app相关推荐的数据
     */
    fun loadRecommendations(mContext: Context, refresh: Boolean, appInfoBean: AppInfoBean, recommendType: RecommendType) {

        rootView?.apply {

            // Refresh restarts at page 1; otherwise the next page is requested. For example, after
            // a refresh and two load-more calls, pageIndex is 3.
            pageIndex = if (refresh) 1 else pageIndex + 1

            // Used as an expression, the when must cover every RecommendType, so these two
            // branches are all of them.
            val recommendSource = when (recommendType) {
                RecommendType.Similar -> AppRepository.loadSimilarApps(appInfoBean.packageName, pageIndex)
                RecommendType.Developer -> AppRepository.loadDeveloperApps(appInfoBean.packageName, pageIndex, appInfoBean.developer)
            }

            recommendSource
                    .flatMap(object : Function<ApiResponse<List<AppInfoBean>>, Observable<List<CmsDataBean>>> {
                        override fun apply(apiResponse: ApiResponse<List<AppInfoBean>>): Observable<List<CmsDataBean>> {
                            hasMore = apiResponse.hasMore ?: false
                            // Each app from the list that ProgressTransformer.unwrap returns
                            // becomes a CmsDataBean built with 6, holding the app in appInfo.
                            return Observable.just(ProgressTransformer.unwrap(apiResponse).map { CmsDataBean(6).apply { appInfo = it } })
                        }
                    })
                    .compose(RxTransformers.ioToMain())
                    .compose(RxTransformers.checkNetwork(mContext))
                    .compose(RxTransformers.errorResult(mContext))
                    .subscribe(RecommendObserver(this, this@RecommendPresenter, refresh, recommendType, appInfoBean, mContext))
        }
    }


    class RecommendObserver(
            private val view: AppListView,
            private val presenter: RecommendPresenter,
            private val refresh: Boolean,
            private val type: RecommendType,
            appInfoBean: AppInfoBean, mContext: Context) : RxObserver<List<CmsDataBean>>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // Passes refresh to setRefreshing as soon as the request is subscribed, before any
            // result arrives.
            view.setRefreshing(refresh)
        }

        override fun onNext(list: List<CmsDataBean>) {
            view.onRecommendLoaded(refresh, presenter.hasMore, list, type)
        }

        override fun onError(apiException: ApiException) {
            // refresh is passed along so the view can tell a failed reload from a failed next
            // page.
            view.onLoadFailed(refresh, apiException)
        }
    }
}
