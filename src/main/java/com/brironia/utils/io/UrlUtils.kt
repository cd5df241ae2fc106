/*
 * Holds an API-level check and a case-insensitive HTTP scheme test.
 */
package com.brironia.utils.io

import android.os.Build

/**
 * Url相关工具类
 */
object UrlUtils {

    val isKitKatOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http://", true) || url.startsWith("https://", true)
    }
}
