/*
 * Error handling for API calls: create puts unwrap into an Rx chain, and ResultMapper calls unwrap
 * directly before it builds rows.
 */
package app.data.network.remote.api.core

import android.content.Context
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.ApiResponse
import io.reactivex.ObservableTransformer

/**
 * Turns the API's envelope into its data: a response with success false (or no data) becomes an
 * ApiException carrying the server's message.
 */
object ProgressTransformer {

    fun <T> create(context: Context): ObservableTransformer<ApiResponse<T>, T> =
        ObservableTransformer { upstream -> upstream.map { unwrap(it) } }

    fun <T> unwrap(response: ApiResponse<T>): T {
        // A null success counts as failure, and so does success true with null data; both throw
        // with the message, which may itself be null.
        if (response.success != true) throw ApiException(response.message)
        return response.data ?: throw ApiException(response.message)
    }
}
