/*
 * A ViewPager with two switches kept in fields. One blocks user swiping by refusing touch events;
 * the other chooses whether the one-argument setCurrentItem animates.
 */
package com.brironia.ui.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off and whose setCurrentItem(item) can skip the animation.
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var swipeDisabled = false
    private var animateSwitch = true

    /** true: the user cannot swipe between pages. */
    fun setNoScroll(noScroll: Boolean) {
        swipeDisabled = noScroll
    }

    /** Whether setCurrentItem(item) animates the page change. */
    fun setSmoothScroll(smoothScroll: Boolean) {
        animateSwitch = smoothScroll
    }

    override fun setCurrentItem(item: Int) {
        // Every one-argument call goes through animateSwitch, including Kotlin's currentItem
        // property setter.
        super.setCurrentItem(item, animateSwitch)
    }

    /**
     * When disabled, this returns false without calling super, so children still get the touches
     * and the pager never starts a drag; setting pages from code still works.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !swipeDisabled && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !swipeDisabled && super.onTouchEvent(ev)
}
