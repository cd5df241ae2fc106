/*
 * Supplies the footer that paged lists show, backed by one layout with three state views.
 */
package com.brironia.utils

import com.brironia.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

object LoadMoreViewUtils {

    /** The lists' footer: loading, failed (tap to retry) and no-more states. */
    fun getLoadMoreView(): LoadMoreView = FooterView()

    /**
     * Each id must name a view inside view_load_more; the base class shows one of them for each
     * load state.
     */
    private class FooterView : LoadMoreView() {
        override fun getLayoutId() = R.layout.view_load_more

        override fun getLoadingViewId() = R.id.load_more_loading_view

        override fun getLoadFailViewId() = R.id.load_more_load_fail_view

        override fun getLoadEndViewId() = R.id.load_more_load_end_view
    }
}
