/*
 * Binds one AppInfoBean to a row of the app-detail recommendation list, showing its name,
 * developer, icon and an optional star score, and wiring a tap to open that app's detail page.
 * Each call to setItemTag rewrites every view it touches, including hiding the score row, so a
 * reused holder never keeps the previous item's score or click target. The star drawable is built
 * once per holder and shared by later binds.
 */
package com.brironia.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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

class CmsStyleAppDetailRecommendApkViewHolder(val mContext: Context, baseViewHolder: BaseViewHolder) :
    IBaseViewMultiHolder<AppInfoBean>(baseViewHolder.itemView) {

    /**
     * These views are looked up once, when the holder is built, using the "_2" ids, so the
     * inflated item layout must contain all of them; a missing id gives null and the first
     * assignment in setItemTag would throw.
     */
    private val appNameTv = itemView.findViewById<TextView>(R.id.app_name_tv_2)
    private val appDeveloperNameTv = itemView.findViewById<TextView>(R.id.app_developer_name_tv_2)
    private val scoreNumberTv = itemView.findViewById<TextView>(R.id.score_number_tv_2)
    private val scoreLl = itemView.findViewById<LinearLayout>(R.id.score_ll_2)
    private val iconIv = itemView.findViewById<ImageView>(R.id.icon_iv_2)
    private val scoreStartIv = itemView.findViewById<ImageView>(R.id.score_start_iv_2)
    /**
     * Built on the first bind with a positive score, then reused: a 14dp star tinted with the
     * theme's colorPrimary, resolved from mContext.
     */
    private val startIconDrawable by lazy {
        IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_star).apply {
            size(IconicsSize.dp(14))
            color(IconicsColor.colorInt(ThemeUtils.getAttrColor(mContext, R.attr.colorPrimary)))
        }
    }

    override fun setItemTag(dateItem: AppInfoBean) {
        super.setItemTag(dateItem)
        appNameTv.text = dateItem.name
        appDeveloperNameTv.text = dateItem.developer

        // The icon request is tagged ImagePosition.Icon, and the placeholder-colour options are
        // set on the builder before into() binds it to iconIv.
        val iconBuilder = ImageLoader.Builder(mContext, ImageRequest(dateItem.iconUrl, ImagePosition.Icon))
        iconBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        iconBuilder.into(iconIv)

        // Only a strictly positive score is shown; a score of 0 or below sets the whole row to
        // GONE so it takes no space.
        if (dateItem.score > 0) {
            scoreLl.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)
            scoreNumberTv.text = dateItem.score.toString()
        } else {
            scoreLl.visibility = View.GONE
        }

        // The listener is replaced on each bind and captures this dateItem, so a tap always opens
        // the item most recently bound; the string marks this list as the source.
        itemView.setOnClickListener {
            AppNavigator.openAppDetail(mContext, dateItem, "app_detail_recommend_list")
        }
    }
}
