/*
 * A TextView that paints its own pill-shaped background from one GradientDrawable, filled and
 * outlined. It gives itself default padding when the layout sets none. The drawable's radius is
 * reset from the height on every size change.
 */
package com.brironia.ui.widget.roundview

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view on a light, thinly outlined pill: the corner radius follows half the height.
 */
class RoundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val shape = GradientDrawable().apply {
        setColor(0xFFF0F0F0.toInt())
        // Stroke width is the density in whole pixels, never below 1; e.g. density 0.75 gives 0,
        // which is raised to 1.
        setStroke(density.toInt().coerceAtLeast(1), 0xFFDDDDDD.toInt())
        // This radius only holds until the first layout, when onSizeChanged replaces it.
        cornerRadius = 16 * density
    }

    init {
        background = shape
        // Padding from XML or a style on any side keeps all four sides as given.
        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            val h = (12 * density).toInt()
            val v = (4 * density).toInt()
            setPadding(h, v, h, v)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Half the height rounds both ends fully, e.g. a view 40px high gets radius 20.
        shape.cornerRadius = h / 2f
    }
}
