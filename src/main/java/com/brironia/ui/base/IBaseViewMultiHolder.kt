/*
 * List view holder that stores a bound item in its itemView tag for later lookup.
 */
package com.brironia.ui.base

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder

abstract class IBaseViewMultiHolder<T>(itemView: View) : BaseViewHolder(itemView) {
    /**
     * 把item的实体类放到view的tag里面
     */
    open fun setItemTag(item: T) {
        itemView.tag = item
    }
}
