/*
 * Binds a NewsItem to a news card with its title, description and cover image, and makes a tap
 * open the item's url in a web page. The cover is loaded through ImageLoader with the
 * Recommend_News position and the placeholder-colour options.
 */
package com.brironia.ui.fragment.view_holder

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.brironia.R
import com.brironia.model.net.bean.NewsItem
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.base.IBaseViewMultiHolder
import com.brironia.ui.misc.AppNavigator
import com.chad.library.adapter.base.BaseViewHolder

class CmsStyleNewsViewHolder(val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<NewsItem>(baseViewHolder.itemView) {

    private val newsDestTv = itemView.findViewById<TextView>(R.id.news_dest_tv)
    private val newTitleTv = itemView.findViewById<TextView>(R.id.new_title_tv)
    private val newCoverIv = itemView.findViewById<ImageView>(R.id.new_cover_iv)


    override fun setItemTag(dateItem: NewsItem) {
        super.setItemTag(dateItem)
        newsDestTv.text = dateItem.description
        newTitleTv.text = dateItem.title

        // The builder is named iconBuilder, but it loads the news cover into newCoverIv; the
        // request uses the Recommend_News position.
        val iconBuilder = ImageLoader.Builder(mContext, ImageRequest(dateItem.coverUrl, ImagePosition.Recommend_News))
        iconBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        iconBuilder.into(newCoverIv)

        // Reset on each bind so the tap opens the url of the item bound last; "webview_recommend"
        // is the source tag passed along.
        itemView.setOnClickListener {
            AppNavigator.openWebPage(mContext, dateItem.url, "webview_recommend", String())
        }
    }
}
