package ui.statusbar.util

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import androidx.core.content.ContextCompat
import statusbar.util.StatusBarTint

/**
 * Darkens a chosen or theme colour toward black and paints the status bar with it through
 * StatusBarTint.
 */
object StatusBarHelper {

    /**
     * Colours the status bar with [color] (-1: the theme's colorPrimaryDark, else colorPrimary)
     * darkened by [alpha] (0..255) of black. Content stays below the status bar.
     */
    fun translucent(activity: Activity, color: Int, alpha: Int) {
        val base = if (color == -1) themeColor(activity) else color
        // keep is the share of the colour left: alpha 0 leaves it unchanged, and 255 gives black.
        // E.g. alpha 51 gives keep 0.8, so a red of 200 becomes 160.
        val keep = 1f - alpha.coerceIn(0, 255) / 255f
        // Color.rgb gives an opaque colour, so base's own alpha is dropped.
        val mixed = Color.rgb(
            (Color.red(base) * keep).toInt(),
            (Color.green(base) * keep).toInt(),
            (Color.blue(base) * keep).toInt()
        )
        StatusBarTint.setColor(activity, mixed)
    }

    private fun themeColor(activity: Activity): Int {
        val value = TypedValue()
        for (attr in intArrayOf(android.R.attr.colorPrimaryDark, com.brironia.R.attr.colorPrimary)) {
            // An attribute the theme lacks is skipped in favour of the next.
            if (!activity.theme.resolveAttribute(attr, value, true)) continue
            // The theme holds a colour literal.
            if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) return value.data
            // The theme holds a reference, e.g. to a colour resource or selector.
            if (value.resourceId != 0) return ContextCompat.getColor(activity, value.resourceId)
        }
        // Neither attribute resolved to a colour.
        return Color.BLACK
    }
}
