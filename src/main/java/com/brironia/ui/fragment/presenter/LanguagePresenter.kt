/*
 * Builds the list of selectable languages from the Language enum, marking the one stored in
 * AppConfigPrefs as chosen, and sends it to a LanguageView. The list is built inside an Observable
 * that goes through the project's RxTransformers for threading, network checking and error
 * results. LanguageObserver shows loading on subscribe, then shows either the list or the error.
 */
package com.brironia.ui.fragment.presenter

import android.content.Context
import com.brironia.model.net.bean.ApiException
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.base.BasePresenter
import com.brironia.ui.bean.Language
import com.brironia.ui.bean.LanguageBean
import com.brironia.ui.fragment.view.LanguageView
import com.brironia.utils.rx.RxObserver
import com.brironia.utils.rx.RxTransformers
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

class LanguagePresenter : BasePresenter<LanguageView>() {

    fun loadLanguages(context: Context) {
        // The view is captured once and held by the observer for the whole request.
        val view = rootView ?: return

        Observable.create(LanguageSource)
                .compose(RxTransformers.ioToMain())
                .compose(RxTransformers.checkNetwork(context))
                .compose(RxTransformers.errorResult(context))
                .subscribe(LanguageObserver(view))
    }

    private object LanguageSource : ObservableOnSubscribe<List<LanguageBean>> {
        override fun subscribe(emitter: ObservableEmitter<List<LanguageBean>>) {
            val default = AppConfigPrefs.getInstance().language
            val list = mutableListOf<LanguageBean>()
            // One entry per enum value, in declaration order; if the stored language matches none,
            // no entry is marked.
            for (value in Language.values()) {
                list.add(LanguageBean(value == default, value))
            }

            // Nothing is emitted once the subscriber has disposed.
            if (!emitter.isDisposed) {
                emitter.onNext(list)
                emitter.onComplete()
            }
        }
    }

    private class LanguageObserver(private val view: LanguageView) : RxObserver<List<LanguageBean>>() {

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            view.showLoading()
        }

        override fun onSuccess(t: List<LanguageBean>) {
            view.showLanguages(t)
        }

        override fun onError(apiException: ApiException) {
            view.showError(apiException)
        }
    }
}
