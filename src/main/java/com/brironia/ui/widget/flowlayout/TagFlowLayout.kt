/*
 * All the tag views are built at once in the adapter setter, with no recycling and no change
 * notification.
 */
package com.brironia.ui.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * A [FlowLayout] filled from a [TagAdapter]; each tag without margins gets 4dp around it.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    /** Setting the adapter replaces all children with one view per item. */
    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            if (value == null) return
            // 4dp converted to pixels and rounded; for example, a density of 2.75 gives 11.5,
            // which becomes 11.
            val margin = (4 * resources.displayMetrics.density + 0.5f).toInt()
            for (position in 0 until value.getCount()) {
                val view = value.createView(this, position)
                // Params without margins are wrapped so that their width and height are kept; a
                // view with no params gets wrap_content.
                val lp = view.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(view.layoutParams ?: generateDefaultLayoutParams())
                // If any margin is set, even on one side only, the view keeps all of its own
                // margins.
                if (lp.leftMargin == 0 && lp.topMargin == 0 && lp.rightMargin == 0 && lp.bottomMargin == 0) {
                    lp.setMargins(margin, margin, margin, margin)
                }
                addView(view, lp)
            }
        }
}
