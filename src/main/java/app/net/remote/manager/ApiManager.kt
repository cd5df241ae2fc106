/*
 * Builds one AppApi lazily, the first time instance is used, and keeps it until
 * resetHostAndHeaders clears it; the next access to instance then reads debugIp again and builds a
 * new client for that server.
 */
package app.net.remote.manager

import app.net.api.AppApi
import com.brironia.app.App
import com.brironia.model.prefs.AppConfigPrefs
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the Retrofit client of the API, built for the server chosen in AppConfigPrefs.debugIp.
 */
class ApiManager private constructor(val baseUrl: String) {

    private val appApi: AppApi = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
        .create(AppApi::class.java)

    fun appApi(): AppApi = appApi

    companion object {
        private var current: ApiManager? = null

        val instance: ApiManager
            /**
             * Synchronized so that two threads asking at once cannot build two clients; the base
             * URL is the string resource that the saved debugIp choice points to.
             */
            @Synchronized get() = current ?: ApiManager(
                App.getAppContext().getString(AppConfigPrefs.getInstance().debugIp.ipValueRes)
            ).also { current = it }

        /**
         * Drops the built client, so the next call builds one for the current server choice.
         */
        @Synchronized
        fun resetHostAndHeaders() {
            current = null
        }
    }
}
