/*
 * Every touch goes through track, from both onInterceptTouchEvent and onTouchEvent. Once a
 * vertical drag starts, interception takes the gesture from the children, and the moves that
 * follow arrive in onTouchEvent, which shifts child 0 and reports progress. On release the layout
 * either closes through the listener or animates the child back, fading its own background along
 * with the progress.
 */
package com.brironia.ui.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.min

/**
 * Lets the user drag its first child up or down; released past a quarter of the height it asks
 * the listener to close the screen, otherwise the child springs back.
 */
class FingerFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface SwipeListener {
        /** 0 at rest, 1 at (or past) the closing threshold. */
        fun onDragProgress(progress: Float)

        fun onDragEnd(progress: Float)

        fun closeActivity()
    }

    /**
     * The distance in pixels that a finger must move before the move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var fingerEnabled = true
    private var fadeBackground = true
    private var listener: SwipeListener? = null
    private var dragging = false
    private var startX = 0f
    private var startY = 0f

    /** true while drags should be handled (the picture is not zoomed). */
    fun setFinger(finger: Boolean) {
        fingerEnabled = finger
    }

    /** Whether this layout fades its own background while dragging. */
    fun setUpdateAlpha(updateAlpha: Boolean) {
        fadeBackground = updateAlpha
    }

    fun setOnAlphaChangeListener(listener: SwipeListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = track(ev) || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val wasDragging = dragging
        track(ev)
        when (ev.actionMasked) {
            // Only moves after the one that started the drag shift the child, because that first
            // move has just reset startY.
            MotionEvent.ACTION_MOVE -> if (dragging && wasDragging) drag(ev.rawY - startY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) release()
        }
        // Returning true while the layout is enabled keeps the gesture coming after ACTION_DOWN,
        // even when no child consumed it.
        return fingerEnabled || dragging
    }

    /** Records the down point and starts a drag once a one-finger vertical move passes the slop. */
    private fun track(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.rawX
                startY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> if (!dragging && fingerEnabled && ev.pointerCount == 1) {
                val dy = ev.rawY - startY
                // A drag starts only on a move past the slop that is more vertical than
                // horizontal; for example, with a slop of 24, dy 30 and dx 10 start a drag, but dy
                // 30 and dx 40 do not.
                if (abs(dy) > touchSlop && abs(dy) > abs(ev.rawX - startX)) {
                    dragging = true
                    // Stops the parent from taking the gesture for scrolling of its own.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    val child = getChildAt(0)
                    child?.animate()?.cancel()
                    // continue from where the child is, so the drag starts without a jump
                    startY = ev.rawY - (child?.translationY ?: 0f)
                }
            }
        }
        return dragging
    }

    private fun threshold() = height * 0.25f

    /**
     * Progress is the distance as a share of a quarter of the height; for example, a height of 800
     * gives a threshold of 200, so dy -100 gives 0.5 and dy -300 is capped at 1.
     */
    private fun progressOf(dy: Float) = if (height == 0) 0f else min(1f, abs(dy) / threshold())

    private fun fade(progress: Float) {
        // mutate keeps the alpha change from reaching other drawables that share the same state.
        if (fadeBackground) background?.mutate()?.alpha = (255 * (1 - progress)).toInt()
    }

    private fun drag(dy: Float) {
        getChildAt(0)?.translationY = dy
        val progress = progressOf(dy)
        fade(progress)
        listener?.onDragProgress(progress)
    }

    private fun release() {
        dragging = false
        val child = getChildAt(0) ?: return
        val dy = child.translationY
        val progress = progressOf(dy)
        val l = listener
        // Without a listener the child always springs back, however far it was dragged.
        if (l != null && abs(dy) > threshold()) {
            l.onDragEnd(progress)
            l.closeActivity()
        } else {
            // The update listener fades the background again on each frame as the child returns.
            child.animate().translationY(0f).setDuration(200L)
                .setUpdateListener { fade(progressOf(child.translationY)) }
                .start()
            l?.onDragEnd(progress)
            l?.onDragProgress(0f)
        }
    }
}
