/*
 * Turns an HTML string into styled text, choosing the platform call by API level so older and
 * newer devices parse alike; empty input yields an empty plain string.
 */
package com.brironia.utils

import android.os.Build
import android.text.Html
import android.text.TextUtils

/**
 * HTML工具类
 */
object HtmlUtils {

    fun parseHtml(source: String): CharSequence {
        return if (!TextUtils.isEmpty(source)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(source)
            }
        } else ""
    }
}
