/*
 * Fills one list row from an AppInfoBean: name and developer text, an icon loaded through
 * ImageLoader with a placeholder color, a score row shown only for positive scores, and a click
 * that opens the app detail screen through AppNavigator. The child views are looked up once when
 * the holder is created. Each bind then overwrites what the recycled row showed before, including
 * its click listener.
 */
package com.brironia.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brironia.R
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.base.IBaseViewMultiHolder
import com.brironia.ui.misc.AppNavigator
import com.brironia.utils.IconUtils
import com.brironia.utils.ThemeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class CmsStyleSearchApkViewHolder(private val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppInfoBean>(baseViewHolder.itemView) {


    fun getContext(): Context {
        return mContext
    }

    /**
     * Runs on every bind. Each branch below sets the score row's visibility, so a reused row never
     * keeps the previous item's score.
     */
    override fun setItemTag(dateItem: AppInfoBean) {
        super.setItemTag(dateItem)
        appNameTv.text = dateItem.name
        developerNameTv.text = dateItem.developer
        val imageBuilder = ImageLoader.Builder(mContext, ImageRequest(dateItem.iconUrl, ImagePosition.Icon))
        imageBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        imageBuilder.into(iconIv)

        // A score of 0f or less hides the row. GONE rather than INVISIBLE, so the hidden row takes
        // no space.
        if (dateItem.score > 0f){
            scoreLayout.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = dateItem.score.toString()
        }else{
            scoreLayout.visibility = View.GONE
        }

        // The lambda captures this item, so every bind replaces the listener with one for the
        // current app. The screen type passed along is a fixed string.
        itemView.setOnClickListener {
            AppNavigator.openAppDetail(getContext(), dateItem, "app_detail_ranking_app")
        }

    }


    /**
     * These are resolved once per holder, at construction, so binding does no view lookups.
     */
    private val appNameTv: TextView = itemView.findViewById(R.id.app_name_tv_1)
    private val developerNameTv: TextView = itemView.findViewById(R.id.app_developer_name_tv_1)
    private val scoreNumberTv: TextView = itemView.findViewById(R.id.score_number_tv_1)
    private val scoreLayout: LinearLayout = itemView.findViewById(R.id.score_ll_1)
    private val iconIv: ImageView = itemView.findViewById(R.id.icon_iv_1)
    private val scoreStartIv: ImageView = itemView.findViewById(R.id.score_start_iv_1)

    // Star icon sized 14 and tinted with the theme's primary color
    private val startIconDrawable: IconicsDrawable by lazy {
        // Built on the first access, which is the first bind with a positive score, then reused by
        // this holder. The primary color is read from the context's theme at that moment.
        IconUtils.createIconDrawable(getContext(), GoogleMaterial.Icon.gmd_star).apply {
            size(com.mikepenz.iconics.IconicsSize.dp(14))
            color(com.mikepenz.iconics.IconicsColor.colorInt(ThemeUtils.getAttrColor(getContext(), R.attr.colorPrimary)))
        }
    }


}
