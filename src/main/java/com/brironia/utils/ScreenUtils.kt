/*
 * Pixel helpers for density conversion and for the screen and status bar sizes, read from system
 * resources.
 */
package com.brironia.utils

import android.content.Context
import android.content.res.Resources

object ScreenUtils {

    /** Rounded to the nearest pixel, e.g. 0.5dp at density 1 → 1px. */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Width and height follow the current orientation.
     */
    fun getScreenWidth() = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight() = Resources.getSystem().displayMetrics.heightPixels

    fun getStatusBarHeight(): Int {
        val resources = Resources.getSystem()
        // Looks up the platform dimen by name; the result is 0 if the platform does not define it.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
