/*
 * Takes its height from a system dimension and ignores its layout params.
 */
package com.brironia.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * A view exactly as tall as the system status bar, black unless the layout gives it a background.
 */
class ColorStatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    init {
        if (background == null) setBackgroundColor(Color.BLACK)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The platform's status_bar_height dimension is looked up by name; if the lookup finds
        // nothing, the view is 0 pixels tall.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        // The width follows the parent's spec as usual, while the height spec is ignored.
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }
}
