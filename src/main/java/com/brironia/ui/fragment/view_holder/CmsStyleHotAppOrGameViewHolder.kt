/*
 * Binds one AppInfoBean to a ranked row of a hot apps or games list: its rank number, name,
 * developer, icon and an optional star score. A tap opens the app's detail page. Ranks 3 and below
 * are drawn in the theme's primary colour, and higher ranks use the normal text colour. Every bind
 * sets the rank colour, the score visibility and the click listener again, so a recycled row
 * carries nothing over from its previous item. The star drawable is created lazily once per
 * holder.
 */
package com.brironia.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brironia.R
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.base.IBaseViewMultiHolder
import com.brironia.ui.misc.AppNavigator
import com.brironia.utils.IconUtils
import com.brironia.utils.ThemeUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class CmsStyleHotAppOrGameViewHolder(val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppInfoBean>(baseViewHolder.itemView) {

    /**
     * Resolved once at construction; the item layout must provide every one of these ids, or the
     * later assignments fail on null.
     */
    private val sortTv = itemView.findViewById<TextView>(R.id.sort_tv)
    private val appNameTv = itemView.findViewById<TextView>(R.id.app_name_tv)
    private val appDeveloperNameTv = itemView.findViewById<TextView>(R.id.app_developer_name_tv)
    private val scoreNumberTv = itemView.findViewById<TextView>(R.id.score_number_tv)
    private val scoreLl = itemView.findViewById<LinearLayout>(R.id.score_ll)
    private val iconIv = itemView.findViewById<ImageView>(R.id.icon_iv)
    private val scoreStartIv = itemView.findViewById<ImageView>(R.id.score_start_iv)
    /**
     * Created on the first bind with a positive score and reused after that: a 14dp star tinted
     * with colorPrimary from the current theme.
     */
    private val startIconDrawable by lazy {
        IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_star).apply {
            size(IconicsSize.dp(14))
            color(IconicsColor.colorInt(ThemeUtils.getAttrColor(mContext, R.attr.colorPrimary)))
        }
    }

    override fun setItemTag(dateItem: AppInfoBean) {
        super.setItemTag(dateItem)
        // The colour is set on both branches so recycling can't leak the highlight. For example,
        // index 2 gets colorPrimary and index 4 gets text_color; index 0 or a negative index also
        // counts as top-three here.
        sortTv.setTextColor(
            if (dateItem.index <= 3) ThemeUtils.getAttrColor(
                mContext, R.attr.colorPrimary
            ) else ContextCompat.getColor(mContext, R.color.text_color)
        )
        sortTv.text = "${dateItem.index}"
        appNameTv.text = dateItem.name

        // Icon load with the Icon position and placeholder-colour options, bound to iconIv.
        val iconBuilder = ImageLoader.Builder(mContext, ImageRequest(dateItem.iconUrl, ImagePosition.Icon))
        iconBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        iconBuilder.into(iconIv)

        appDeveloperNameTv.text = dateItem.developer
        // A score of 0 or less collapses the score row with GONE; any positive score shows the
        // star and the score's toString() text.
        if (dateItem.score > 0) {
            scoreLl.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = dateItem.score.toString()
        } else {
            scoreLl.visibility = View.GONE

        }

        // The listener captures the current dateItem on each bind; "app_detail_ranking_game" is
        // passed as the source tag.
        itemView.setOnClickListener {
            AppNavigator.openAppDetail(mContext, dateItem, "app_detail_ranking_game")
        }
    }
}
