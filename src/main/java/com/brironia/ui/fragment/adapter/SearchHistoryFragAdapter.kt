/*
 * Lists past search strings from DownloadItem rows, each with a small clear icon whose tap is
 * reported through OnDeleteClickListener. The icon drawable is built lazily on the first bind, and
 * that same instance is set on every row.
 */
package com.brironia.ui.fragment.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brironia.R
import com.brironia.ui.bean.DownloadItem
import com.brironia.utils.IconUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class SearchHistoryFragAdapter(data: List<DownloadItem>) : BaseQuickAdapter<DownloadItem, BaseViewHolder>(R.layout.item_frag_search_history, data) {

    private var listener: OnDeleteClickListener? = null

    fun getListener(): OnDeleteClickListener? {
        return listener
    }

    fun setListener(listener: OnDeleteClickListener?) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: DownloadItem) {
        val historyTextTv = helper.getView<TextView>(R.id.history_text_tv)
        historyTextTv.text = item.searchStr
        val deleteIv = helper.getView<ImageView>(R.id.delete_iv)
        deleteIv.setImageDrawable(deleteDrawable)
        val deleteFl = helper.getView<FrameLayout>(R.id.delete_fl)
        // The whole FrameLayout around the icon is the touch target. The listener is read when the
        // tap happens, so one set after binding still receives it; with no listener set, the tap
        // does nothing.
        deleteFl.setOnClickListener {
            getListener()?.onDeleteClick(item)
        }
    }

    /**
     * A 12dp clear icon tinted with text_minor_color. The lazy delegate waits until the first
     * convert to build it, when mContext is used to resolve the icon and color.
     */
    private val deleteDrawable: IconicsDrawable by lazy {
        val drawable = IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_clear)
        drawable.color(IconicsColor.colorInt(ContextCompat.getColor(mContext, R.color.text_minor_color)))
        drawable.size(IconicsSize.dp(12))
        drawable
    }

    interface OnDeleteClickListener {
        fun onDeleteClick(history: DownloadItem)
    }

}
