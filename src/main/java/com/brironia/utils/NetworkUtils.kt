/*
 * Answers connectivity questions by asking the ConnectivityManager from the app context afresh on
 * every read; neither property caches, and a missing service makes both report false.
 */
package com.brironia.utils

import android.content.Context
import android.net.ConnectivityManager

import com.brironia.app.App

/**
 * 网络相关工具类
 */
object NetworkUtils {

    val isWifiConnected: Boolean
        get() {
            val connectivityManager =
                App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val networkInfo = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // Wi-Fi counts only when its NetworkInfo exists and is both available and connected.
            return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
        }

    val isNetworkConnected: Boolean
        get() {
            val connectivityManager =
                App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            // The comparison with true turns a missing active network into false.
            return connectivityManager?.activeNetworkInfo?.isConnected == true
        }
}
