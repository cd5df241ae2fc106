/*
 * Triggers the storage permission request without waiting for its answer.
 */
package com.brironia.utils.permission

import androidx.activity.ComponentActivity
import com.brironia.utils.rx.RxPermissions

object PermissionUtils {

    /**
     * Asks for the storage permissions the screen needs; the answer is read later, when used.
     */
    fun requestStoragePermission(activity: ComponentActivity) {
        // The empty error handler keeps a failed request from reaching RxJava's global error
        // handler.
        RxPermissions.requestPermission(activity).subscribe({}, {})
    }
}
