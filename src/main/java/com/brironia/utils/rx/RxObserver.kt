/*
 * A base observer that turns every failure into an ApiException before subclasses see it.
 */
package com.brironia.utils.rx

import com.brironia.model.net.bean.ApiException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer whose items go to onSuccess and whose failures arrive as an ApiException.
 */
abstract class RxObserver<T : Any> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: T) {
        onSuccess(t)
    }

    open fun onSuccess(t: T) {}

    override fun onError(e: Throwable) {
        // Any other Throwable is wrapped, with its message as the text and itself as the cause.
        onError(e as? ApiException ?: ApiException(e.message, e))
    }

    abstract fun onError(apiException: ApiException)

    override fun onComplete() {}
}
