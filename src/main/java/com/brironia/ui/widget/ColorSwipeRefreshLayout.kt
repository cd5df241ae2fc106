/*
 * colorPrimary is resolved once, when the view is created; a later theme change does not recolour
 * the spinner.
 */
package com.brironia.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brironia.R

/**
 * A SwipeRefreshLayout whose spinner uses the theme's colorPrimary.
 */
class ColorSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    init {
        val value = TypedValue()
        if (context.theme.resolveAttribute(R.attr.colorPrimary, value, true)) {
            // A literal colour is used as it is; if the attribute resolves to a colour resource
            // instead, it is loaded through its resourceId, and when neither applies the default
            // spinner colours stay.
            if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                setColorSchemeColors(value.data)
            } else if (value.resourceId != 0) {
                setColorSchemeColors(ContextCompat.getColor(context, value.resourceId))
            }
        }
    }
}
