/*
 * Builds IconicsDrawables from font icons with a shared default size and colour. The toolbar
 * variant starts from the same defaults and only recolours the result.
 */
package com.brironia.utils

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.brironia.R
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.IIcon

/**
 * Icons drawn from the icon fonts.
 */
object IconUtils {

    /** The icon at 24dp in the minor text colour; callers resize and recolour it as they need. */
    fun createIconDrawable(context: Context, icon: IIcon): IconicsDrawable = IconicsDrawable(context, icon).apply {
        // Size and colour are set on the returned drawable itself, so later calls on it override
        // them.
        size(IconicsSize.dp(24))
        color(IconicsColor.colorInt(ContextCompat.getColor(context, R.color.text_minor_color)))
    }

    /** A white icon for a toolbar on the primary colour. */
    fun getToolbarIcon(context: Context, icon: IIcon) = createIconDrawable(context, icon).apply { color(IconicsColor.colorInt(Color.WHITE)) }
}
