/*
 * Restarts the app's screens by launching its launcher activity over a cleared task.
 */
package com.brironia.utils

import android.content.Context
import android.content.Intent

object AppUtils {

    /**
     * Starts the launcher screen in a new task that replaces the current one, so every screen is
     * built again (in the current language, against the current server).
     */
    fun restartApp(context: Context) {
        // If the package has no launch intent, nothing happens.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // CLEAR_TASK only takes effect together with NEW_TASK; together they finish every activity
        // in the task before the launcher starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
