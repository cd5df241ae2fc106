/*
 * Shows search suggestions as a plain list, one text row per SearchSuggestion showing its keyword,
 * with no click handling set in this adapter.
 */
package com.brironia.ui.fragment.adapter

import android.widget.TextView
import com.brironia.R
import com.brironia.model.net.bean.SearchSuggestion
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchSuggestionAdapter(data: List<SearchSuggestion>) : BaseQuickAdapter<SearchSuggestion, BaseViewHolder>(R.layout.item_frag_search_suggestion, data) {

    override fun convert(helper: BaseViewHolder, item: SearchSuggestion) {
        val historyTextTv = helper.getView<TextView>(R.id.suggestion_text_tv)
        historyTextTv.text = item.keyword
    }

}
