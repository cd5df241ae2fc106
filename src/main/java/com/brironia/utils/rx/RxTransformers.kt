/*
 * Reusable compose() steps for request streams. They switch threads, check the network at
 * subscription time, and turn any failure into an ApiException whose displayMessage comes from
 * string resources.
 */
package com.brironia.utils.rx

import android.content.Context
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.utils.NetworkUtils
import com.google.gson.JsonParseException
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

/**
 * The three steps every request goes through: io-to-main scheduling, the network check, and the
 * mapping of failures to an ApiException with a message for the user.
 */
object RxTransformers {

    /**
     * Work runs on the io pool and results arrive on the main thread.
     */
    fun <T> ioToMain(): ObservableTransformer<T, T> =
        ObservableTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

    /**
     * Without a network connection the stream fails at once, with a readable message.
     */
    fun <T> checkNetwork(context: Context): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        Observable.defer {
            // defer runs the check at each subscription rather than when compose builds the chain,
            // so a resubscription checks again.
            if (NetworkUtils.isNetworkConnected) upstream
            else Observable.error(ApiException(context.getString(R.string.error_no_network)))
        }
    }

    /**
     * Only the error is replaced; items pass through unchanged.
     */
    fun <T> errorResult(context: Context): ObservableTransformer<T, T> =
        ObservableTransformer { upstream -> upstream.onErrorResumeNext { e: Throwable -> Observable.error(toApiException(context, e)) } }

    /**
     * Order matters. An ApiException passes as it is, keeping its message. HttpException puts the
     * status code into error_server, e.g. 404 fills the format with 404. Other IOExceptions get
     * the network message, and anything else keeps its own message.
     */
    fun toApiException(context: Context, e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException(context.getString(R.string.error_server, e.code()), e)
        is IOException -> ApiException(context.getString(R.string.error_network), e)
        is JsonParseException -> ApiException(context.getString(R.string.error_data), e)
        else -> ApiException(e.message, e)
    }
}
