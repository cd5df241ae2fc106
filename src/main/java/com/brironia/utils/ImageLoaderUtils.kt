/*
 * Small view helpers: a drawable resource into an ImageView, and a view's position on the screen.
 */
package com.brironia.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes

object ImageLoaderUtils {

    fun loadDrawable(context: Context, imageView: ImageView, @DrawableRes resId: Int) {
        // The resource is set at once, on the calling thread.
        imageView.setImageResource(resId)
    }

    /** The view's [x, y] on the screen. */
    fun getLocationOnScreen(view: View): IntArray = IntArray(2).also { view.getLocationOnScreen(it) }
}
