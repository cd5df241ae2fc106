package com.brironia.utils.rx

import android.content.Context

/**
 * The names under which the presenters reach RxTransformers' steps.
 */
object RxSchedulers {

    fun <T> schedule() = com.brironia.utils.rx.RxTransformers.ioToMain<T>()

    fun <T> withLoading(context: Context) = com.brironia.utils.rx.RxTransformers.checkNetwork<T>(context)

    fun <T> errorResult(context: Context) = com.brironia.utils.rx.RxTransformers.errorResult<T>(context)

    object RxTransformers {
        fun <T> applyIoToMain() = RxSchedulers.schedule<T>()

        fun <T> applyLoading(context: Context) = RxSchedulers.withLoading<T>(context)

        fun <T> applyErrors(context: Context) = RxSchedulers.errorResult<T>(context)
    }
}
