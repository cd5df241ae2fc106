/*
 * Binds a RecommendBannerItem to a banner card that stacks a wide background image, an app icon, a
 * title, an optional type label and an optional star score. The banner height is derived once from
 * the screen width at a 710:360 ratio, and the icon's top margin is derived from that height. All
 * sizes are lazy, so they are computed on the first bind and kept for the holder's lifetime.
 * Nothing is bound unless the item carries an AppInfoBean, and a tap opens that app's detail page
 * rather than the banner itself.
 */
package com.brironia.ui.fragment.view_holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brironia.R
import com.brironia.model.net.bean.RecommendBannerItem
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.base.IBaseViewMultiHolder
import com.brironia.ui.misc.AppNavigator
import com.brironia.utils.IconUtils
import com.brironia.utils.ScreenUtils
import com.brironia.utils.ThemeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.IconicsSize
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class CmsStyleRecommendBannerViewHolder(
    val mContext: Context, baseViewHolder: BaseViewHolder
) : IBaseViewMultiHolder<RecommendBannerItem>(baseViewHolder.itemView) {

    private val recommendBgIv = itemView.findViewById<ImageView>(R.id.recommend_bg_iv)
    private val recommendTitleTv = itemView.findViewById<TextView>(R.id.recommend_title_tv)
    private val recommendTypeTv = itemView.findViewById<TextView>(R.id.recommend_type_tv)
    private val recommendScoreTv = itemView.findViewById<TextView>(R.id.recommend_score_tv)
    private val recommendIconRiv = itemView.findViewById<ImageView>(R.id.recommend_icon_riv)
    private val recommendRatingLl = itemView.findViewById<LinearLayout>(R.id.recommend_rating_ll)
    private val recommendStartIv = itemView.findViewById<ImageView>(R.id.recommend_start_iv)
    private val recommendTitleLl = itemView.findViewById<LinearLayout>(R.id.recommend_title_ll)

    // keeps the banner background at a 710:360 aspect ratio
    private val recommendBgHeight by lazy {
        // Example: if the screen is 1080 px wide and dp2px gives 36 for 12dp, then 1044 / (710 /
        // 360) = 529.35, which truncates to 529 px.
        val screenWidth =
            ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(mContext, 12f)
        (screenWidth / (710.0 / 360)).toInt()
    }

    private val margin16 by lazy {
        ScreenUtils.dp2px(mContext, 16f)
    }

    private val margin12 by lazy {
        ScreenUtils.dp2px(mContext, 12f)
    }

    /**
     * Top margin for the icon: the banner height less 24dp. With the numbers above and 24dp as 72
     * px, that is 529 - 72 = 457 px from the top of its frame.
     */
    private val iconTopMargin by lazy {
        recommendBgHeight - ScreenUtils.dp2px(mContext, 24f)
    }

    /**
     * A 14dp star tinted with colorPrimary, made on the first bind with a positive score and
     * reused afterwards.
     */
    private val startIconDrawable by lazy {
        IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_star).apply {
            size(IconicsSize.dp(14))
            color(IconicsColor.colorInt(ThemeUtils.getAttrColor(mContext, R.attr.colorPrimary)))
        }
    }

    override fun setItemTag(dateItem: RecommendBannerItem) {
        super.setItemTag(dateItem)
        // With no appInfo, the method stops after the base call and leaves every view untouched.
        val app = dateItem.appInfo ?: return
        // The height is written into the existing params object so the background takes the
        // computed 710:360 height.
        val image = recommendBgIv.layoutParams
        image.height = recommendBgHeight

        val bgImagePath = app.banner?.image?.url

        // When there is no banner url, Glide.clear cancels any load still pending on the view and
        // drops its current image, so a recycled card does not keep another banner.
        if (bgImagePath != null) {
            val bgBuilder = ImageLoader.Builder(mContext, ImageRequest(bgImagePath, ImagePosition.Recommend_Banner))
            bgBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
            bgBuilder.into(recommendBgIv)
        } else {
            Glide.with(mContext).clear(recommendBgIv)
        }

        val layoutParams = recommendTitleLl.layoutParams
        // The margins are applied only when the title container sits in a LinearLayout: 72dp on
        // the left, 16dp top and bottom, and 12dp on the right.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.setMargins(
                ScreenUtils.dp2px(mContext, 72f), margin16, margin12, margin16
            )
        }


        val iconBuilder = ImageLoader.Builder(mContext, ImageRequest(app.iconUrl, ImagePosition.Icon))
        iconBuilder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        // applyIconOptions is called after the default options are set, and both are configured
        // before into() binds the icon view.
        iconBuilder.applyIconOptions()
        iconBuilder.into(recommendIconRiv)
        val imageLayout = recommendIconRiv.layoutParams
        // The icon is placed 16dp from the left and iconTopMargin from the top, but only inside a
        // FrameLayout parent.
        if (imageLayout is FrameLayout.LayoutParams) {
            imageLayout.setMargins(margin16, iconTopMargin, 0, 0)
        }
        // An empty type collapses the label with GONE; otherwise it shows the type text.
        if (dateItem.type.isNotEmpty()) {
            recommendTypeTv.visibility = View.VISIBLE
            recommendTypeTv.text = dateItem.type
        } else {
            recommendTypeTv.visibility = View.GONE
        }
        recommendTitleTv.text = app.name
        // Requests a new layout pass after the text change, which also lets the margins changed in
        // place above be measured.
        recommendTitleTv.requestLayout()
        // Same score rule as the list rows: a score of 0 or below hides the rating row.
        if (app.score > 0) {
            recommendRatingLl.visibility = View.VISIBLE
            recommendStartIv.setImageDrawable(startIconDrawable)
            recommendScoreTv.text = app.score.toString()
        } else {
            recommendRatingLl.visibility = View.GONE
        }

        // Opens the detail page of app, the unwrapped AppInfoBean, with
        // "app_detail_recommend_banner" as the source tag.
        itemView.setOnClickListener {
            AppNavigator.openAppDetail(mContext, app, "app_detail_recommend_banner")
        }
    }
}
