/*
 * Sends app-usage analytics to Firebase Analytics. Public track methods build a map of string
 * parameters and pass it to the private logEvent, which copies it into a Bundle. Generic clicks go
 * through logClick instead of naming their own event. Screen tracking calls setCurrentScreen
 * directly, so it skips logEvent's exception handling.
 */
package com.brironia.ui.firebase

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brironia.app.App
import com.brironia.model.net.bean.AppInfoBean
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseUtils {
    /**
     * Created on first use from App's application context, so that context must be ready before
     * any tracking call; Kotlin's default lazy makes that first access synchronized.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(App.getAppContext())
    }

    /**
     * Each map entry becomes a string extra, and an empty map logs the event with an empty bundle.
     * Any exception while building or logging is caught and printed, so a tracking failure never
     * reaches the caller.
     */
    private fun logEvent(eventName: String, params: Map<String, String>) {
        try {
            val bundle = Bundle()
            for ((key, value) in params) {
                bundle.putString(key,value)
            }
            firebaseAnalytics.logEvent(eventName, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun trackGooglePlayClick(appInfoBean: AppInfoBean, screenType: String) {
        logEvent("click_google_play_bt", mapOf("packageName" to appInfoBean.packageName, "name" to appInfoBean.name, "screenType" to screenType))
    }

    fun trackAppDetail(appInfoBean: AppInfoBean, screenType: String) {
        logEvent("browse_AppDetailInfo", mapOf("packageName" to appInfoBean.packageName, "name" to appInfoBean.name, "screen_type" to screenType))
    }

    fun trackScreen(mActivity: Activity, screenName: String, className: String?) {
        firebaseAnalytics.setCurrentScreen(mActivity, screenName, className)
    }

    fun trackFragmentScreen(fragment: Fragment, screenName: String, className: String) {
        // A detached fragment has no activity, so nothing is recorded.
        fragment.activity?.let {
            firebaseAnalytics.setCurrentScreen(it, screenName, className)
        }
    }

    // Every generic click is logged under the single "click" event
    private fun logClick(params: Map<String, String>) {
        logEvent("click", params)
    }

    fun trackWebView(webUrl: String, screenType: String) {
        logEvent("browse_web_view", mapOf("url" to webUrl, "screen_type" to screenType))
    }

    fun trackSearch(searchStr: String) {
        // The search text is sent as the "value" parameter of the generic click event.
        logClick(mapOf("value" to searchStr))
    }

    fun trackBigPicture(appInfoBean: AppInfoBean, screenType: String){
        logEvent("click_BigPicture_AppDetailInfo", mapOf("packageName" to appInfoBean.packageName, "name" to appInfoBean.name, "screenType" to screenType))
    }
}
