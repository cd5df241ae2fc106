/*
 * Builds a titled block holding a horizontal row of recommended apps. The layout is inflated once
 * in init, where the RecyclerView gets its layout manager, adapter and spacing decoration.
 * bindData sets the title and swaps in the app list. The item-click and title-click listeners are
 * passed straight through to the adapter and the title layout. The decoration reads the adapter's
 * current data size, so the first and last spacing follows whatever list was bound most recently.
 */
package com.brironia.ui.activity.misc

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironia.R
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.activity.adapter.AppRecommendAppAdapter
import com.brironia.ui.widget.divideritem.DividerDecorationParams
import com.brironia.ui.widget.divideritem.DividerItemDecoration
import com.brironia.ui.widget.divideritem.DividerItemStyle
import com.brironia.utils.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class AppRecommendView(private val mContext: Context) {
    private val recommendView: View
    private val titleLayout: LinearLayout
    private val titleView: TextView
    private val recyclerView: RecyclerView
    /**
     * Starts with an empty list and is filled later by bindData.
     */
    private val recommendAppAdapter: AppRecommendAppAdapter by lazy { AppRecommendAppAdapter(ArrayList<AppInfoBean>()) }

    init {

        // With no parent, the view is not attached here; the caller adds getView() to its own
        // hierarchy.
        recommendView = View.inflate(mContext, R.layout.item_app_recommend_layout, null)

        titleLayout = recommendView.findViewById(R.id.title_ll)

        titleView = recommendView.findViewById(R.id.title_tv)

        recyclerView = recommendView.findViewById(R.id.recycler_view)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recommendAppAdapter

        // larger spacing before the first and after the last item
        recyclerView.addItemDecoration(object : DividerItemDecoration() {
            // Values are in pixels, converted from dp for this context's density: 8dp between
            // items and 16dp at the outer edges.
            private val smallParams: DividerDecorationParams = DividerDecorationParams(0, ScreenUtils.dp2px(getContext(), 8f))
            private val largeParams: DividerDecorationParams = DividerDecorationParams(0, ScreenUtils.dp2px(getContext(), 16f))

            // Example with 5 items: position 0 gets 16dp before and 8dp after, positions 1 to 3
            // get 8dp after, and position 4 gets 16dp after. With a single item the first branch
            // wins, so that item gets 8dp after it, not 16dp.
            override fun getDividerStyle(position: Int): DividerItemStyle {
                return if (position == 0) {
                    DividerItemStyle.Builder().apply {
                        startSize(largeParams)
                        endSize(smallParams)
                    }.build()
                } else if (position == recommendAppAdapter.data.size - 1) {
                    DividerItemStyle.Builder().apply {
                        endSize(largeParams)
                    }.build()
                } else {
                    DividerItemStyle.Builder().apply {
                        endSize(smallParams)
                    }.build()
                }
            }
        })
    }

    fun getView(): View {
        return recommendView
    }

    fun getContext():Context = mContext

    fun bindData(title: String, appInfoList: List<AppInfoBean>) {
        titleView.text = title
        // setNewData replaces the whole list, so the last-item check in the decoration uses the
        // new size on the next layout.
        recommendAppAdapter.setNewData(appInfoList)
    }

    fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener) {
        recommendAppAdapter.onItemClickListener = listener
    }

    fun setOnTitleClickListener(onClickListener: View.OnClickListener) {
        titleLayout.setOnClickListener(onClickListener)
    }

}
