package com.brironia.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/**
 * Resolves theme attributes to colours.
 */
object ThemeUtils {

    /** The colour the context's theme gives an attribute, e.g. R.attr.colorPrimary. */
    fun getAttrColor(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        // A nonzero resourceId means the attribute points at a colour resource or selector, which
        // is read through ContextCompat. Otherwise data holds the colour itself, and it is 0 if
        // the attribute did not resolve.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }
}
