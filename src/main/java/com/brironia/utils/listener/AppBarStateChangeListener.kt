/*
 * Reduces an AppBarLayout's vertical offset to three states and calls onStateChanged only when the
 * new state differs from the stored one.
 */
package com.brironia.utils.listener

import com.google.android.material.appbar.AppBarLayout

abstract class AppBarStateChangeListener: AppBarLayout.OnOffsetChangedListener {

    /**
     * The state starts as IDLE, so the first partial-scroll offset triggers no callback.
     */
    private var state=State.IDLE

    enum class State{
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout,verticalOffset:Int) {
        val breakPoint=appBarLayout.totalScrollRange
        when{
            verticalOffset==0->{
                if(this.state!=State.EXPANDED) onStateChanged(appBarLayout,State.EXPANDED)
                this.state=State.EXPANDED
            }

            // The offset is zero or negative. With totalScrollRange 300, an offset of -300 gives
            // COLLAPSED and -120 gives IDLE.
            Math.abs(verticalOffset)>=breakPoint->{
                if(this.state!=State.COLLAPSED) onStateChanged(appBarLayout,State.COLLAPSED)
                this.state=State.COLLAPSED
            }

            else->{
                if(this.state!=State.IDLE) onStateChanged(appBarLayout,State.IDLE)
                this.state=State.IDLE
            }

        }

    }

    abstract fun onStateChanged(appBarLayout:AppBarLayout, state:State)
}
