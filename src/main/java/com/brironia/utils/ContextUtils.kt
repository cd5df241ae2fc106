/*
 * Holds context helpers; checkContext accepts a Context and returns without reading it.
 */
package com.brironia.utils

import android.content.Context

/**
 * 上下文工具类
 */
object ContextUtils {

    fun checkContext(context: Context) {
    }
}
