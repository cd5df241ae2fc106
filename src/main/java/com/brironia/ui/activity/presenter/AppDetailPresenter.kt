/*
 * Loads an app's detail screen by zipping three requests into one bundle: the app detail, its
 * similar apps and the developer's other apps, with each list request asking for page 1. A single
 * observer hands the bundle to the attached view. The two list requests each turn any error into
 * an empty list. As a result, only a failing detail request can reach the view's error callback.
 * The view gets nothing until all three sources have answered.
 */
package com.brironia.ui.activity.presenter

import android.content.Context
import app.data.network.remote.api.core.ProgressTransformer
import app.net.api.AppRepository
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.activity.view.AppDetailView
import com.brironia.ui.base.BasePresenter
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

/**
 * App详情页面的Presenter
 *
 */
class AppDetailPresenter : BasePresenter<AppDetailView>() {


    /**
     * 加载详情
     */
    fun loadAppDetails(mContext: Context, packageName: String, developerName: String) {

        // With no view attached, nothing is requested; inside apply, this is the view, and
        // DetailObserver receives it.
        rootView?.apply {

            // Observable.zip waits for one item from each source and combines them in argument
            // order; if any source errors, the zip errors instead of emitting.
            val zipObservable = Observable.zip(
                    fetchAppDetail(mContext, packageName),
                    fetchSimilarApps(mContext, packageName),
                    fetchDeveloperApps(mContext, packageName, developerName),
                    DetailZipper
            )

            zipObservable.subscribe(DetailObserver(this))
        }
    }


    /**
     * Packs the three zipped values into a DetailBundle unchanged, in the zip argument order of
     * detail, similar apps, then developer apps.
     */
    private object DetailZipper :
            Function3<AppDetail, List<AppInfoBean>, List<AppInfoBean>, DetailBundle> {
        override fun apply(
                appDetail: AppDetail, similarApps: List<AppInfoBean>, developerApps: List<AppInfoBean>): DetailBundle {
            return DetailBundle(appDetail, similarApps, developerApps)
        }
    }


    /**
     * Carries the three results as the single item that the zip emits.
     */
    private class DetailBundle(
            val appDetail: AppDetail,
            val similarApps: List<AppInfoBean>,
            val developerApps: List<AppInfoBean>)


    private class DetailObserver(private val view: AppDetailView) : RxObserver<DetailBundle>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            // The view is told it is empty as soon as the subscription starts, before any result
            // arrives.
            view.onEmpty()
        }

        override fun onNext(bundle: DetailBundle) {
            view.onAppDetailLoaded(bundle.appDetail, bundle.similarApps, bundle.developerApps)
        }

        override fun onError(apiException: ApiException) {
            // Errors from the list sources never reach here, because each resumes with an empty
            // list; an error from the detail request does.
            view.onError(apiException)
        }
    }


    /**
     * Unlike the two list sources, no network check, scheduling or error fallback is composed here.
     */
    private fun fetchAppDetail(context: Context, packageName: String) = AppRepository.loadAppDetail(context, packageName)

    private fun fetchSimilarApps(context: Context, packageName: String): Observable<List<AppInfoBean>> {

        // Only page 1 is fetched. onErrorResumeNext comes last, so errors from the progress,
        // scheduling and network-check steps also become an empty list.
        return AppRepository.loadSimilarApps(packageName, 1)
                .compose(ProgressTransformer.create(context))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .onErrorResumeNext(SimilarListFallback)
    }
    /**
     * Builds the same chain as fetchSimilarApps for page 1, but also passes the developer name to
     * the repository and uses its own fallback.
     */
    private fun fetchDeveloperApps(context: Context, packageName: String, developer: String): Observable<List<AppInfoBean>> {

        return AppRepository.loadDeveloperApps(packageName, 1, developer)
                .compose(ProgressTransformer.create(context))
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .onErrorResumeNext(DeveloperListFallback)
    }

    private object DeveloperListFallback :
            Function<Throwable, ObservableSource<out List<AppInfoBean>>> {

        override fun apply(throwable: Throwable): Observable<ArrayList<AppInfoBean>> {
            // An empty ArrayList still counts as the one item zip needs, so the screen loads with
            // no developer apps and the throwable is dropped; returning Observable<ArrayList>
            // satisfies the declared ObservableSource<out List> through covariance.
            return Observable.just(ArrayList())
        }
    }

    private object SimilarListFallback :
            Function<Throwable, ObservableSource<out List<AppInfoBean>>> {

        override fun apply(throwable: Throwable): Observable<ArrayList<AppInfoBean>> {
            // Resumes the similar-apps slot with an empty list in the same way.
            return Observable.just(ArrayList())
        }
    }
}
