/*
 * Shows a list of languages, each with a checkbox that is ticked when its LanguageBean is
 * selected. A new choice is reported through OnLanguageSelectedListener. A tap anywhere on the row
 * is passed on to the checkbox, so row taps and box taps run the same handler.
 */
package com.brironia.ui.fragment.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.brironia.R
import com.brironia.ui.bean.LanguageBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LanguageFragAdapter(data: List<LanguageBean>) : BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.item_frag_language, data) {

    private var listener: OnLanguageSelectedListener? = null

    fun setListener(listener: OnLanguageSelectedListener?) {
        this.listener = listener
    }

    fun getListener() : OnLanguageSelectedListener? {
        return listener
    }

    override fun convert(helper: BaseViewHolder, item: LanguageBean) {
        val itemView = helper.itemView
        val languageTv = helper.getView<TextView>(R.id.language_tv)
        val languageCb = helper.getView<CheckBox>(R.id.language_cb)
        languageCb.isChecked = item.isSelected
        languageTv.text = mContext.getText(item.language.nameRes)
        itemView.setOnClickListener(LanguageItemClickListener(languageCb))
        // CheckBox flips its own checked state before this handler runs, so tapping an unchecked
        // language shows it ticked at once. item.isSelected is not changed here.
        languageCb.setOnClickListener {
            // Selecting an already checked language does not notify the listener and keeps its box
            // checked. With no listener set, clicks are ignored.
            if (!item.isSelected) {
                getListener()?.onLanguageSelected(item)
            } else {
                languageCb.isChecked = true
            }
        }
    }

    interface OnLanguageSelectedListener {
        fun onLanguageSelected(language: LanguageBean)
    }

    /**
     * Calls performClick rather than setting isChecked, so the checkbox both toggles and runs its
     * own click handler.
     */
    private class LanguageItemClickListener(private val checkBox: CheckBox) : View.OnClickListener {

        override fun onClick(v: View?) {
            checkBox.performClick()
        }

    }

}
