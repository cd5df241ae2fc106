/*
 * getItemOffsets reserves the start and end sizes as insets around each child, and onDraw paints
 * into exactly those insets, so both must get the same style for a given position. Any layout
 * manager that is not a horizontal LinearLayoutManager, including a grid or no layout manager at
 * all, is treated as vertical.
 */
package com.brironia.ui.widget.divideritem

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing and coloured dividers per adapter position. Subclasses override [getDividerStyle].
 * Vertical lists put the start divider above an item and the end one below it; horizontal lists
 * put them left and right.
 */
abstract class DividerItemDecoration : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    /**
     * One Rect is reused for every child in onDraw, so drawing allocates nothing.
     */
    private val bounds = Rect()

    /**
     * The base style has no dividers, so items get no space.
     */
    open fun getDividerStyle(position: Int): DividerItemStyle = DividerItemStyle()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is being removed or is not yet bound has no adapter position, so it gets no
        // space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty()
            return
        }
        val style = getDividerStyle(position)
        val before = style.start?.size ?: 0
        val after = style.end?.size ?: 0
        if (isVertical(parent)) outRect.set(0, before, 0, after) else outRect.set(before, 0, after, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val vertical = isVertical(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val style = getDividerStyle(position)
            // The bounds include the decoration insets, so the start strip lies inside the top
            // inset; for example, bounds from 0 to 100 with a start size of 8 paint from 0 to 8.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Shifted by the child's translation so that the dividers move with animating items.
            bounds.offset(child.translationX.toInt(), child.translationY.toInt())
            val b = bounds
            style.start?.let {
                if (vertical) draw(c, it, b.left, b.top, b.right, b.top + it.size)
                else draw(c, it, b.left, b.top, b.left + it.size, b.bottom)
            }
            style.end?.let {
                if (vertical) draw(c, it, b.left, b.bottom - it.size, b.right, b.bottom)
                else draw(c, it, b.right - it.size, b.top, b.right, b.bottom)
            }
        }
    }

    private fun draw(c: Canvas, params: DividerDecorationParams, left: Int, top: Int, right: Int, bottom: Int) {
        // A colour of 0 leaves the reserved space unpainted.
        if (params.color == 0 || params.size <= 0) return
        paint.color = params.color
        c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), paint)
    }

    private fun isVertical(parent: RecyclerView) =
        (parent.layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.HORIZONTAL
}
