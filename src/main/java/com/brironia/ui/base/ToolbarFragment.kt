/*
 * Extends BaseFragment with an overridable helper that removes every item from a given toolbar's
 * menu. The clearToolbarMenu context parameter shadows the inherited mContext.
 */
package com.brironia.ui.base

import android.content.Context

import androidx.appcompat.widget.Toolbar

import com.brironia.ui.bean.CommonSingleParams

abstract class ToolbarFragment : BaseFragment() {
    /**
     * 清空menu
     */
    open fun clearToolbarMenu(mContext: Context, actToolbar: Toolbar) {
        actToolbar.menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Suppress("UNUSED")
    fun setSingleConfig(fragSingleConfigBean: CommonSingleParams) {

    }
}
