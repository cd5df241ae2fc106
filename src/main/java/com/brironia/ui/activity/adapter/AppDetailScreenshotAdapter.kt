/*
 * Binds each screenshot URL in the list to one row's ImageView. It loads the image through the
 * app's ImageLoader with a placeholder drawable and no fade animation. BaseQuickAdapter calls
 * convert once for every row it binds, and each call builds a fresh request. The options are
 * attached to the builder before into() starts the load.
 */
package com.brironia.ui.activity.adapter

import android.widget.ImageView
import com.brironia.R
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.utils.ScreenUtils
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AppDetailScreenshotAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_act_appdetail_screenshot, data) {

    /**
     * The request is rebuilt on every bind, so a recycled row starts a new load for the URL now at
     * that position.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        val imageView = helper.getView<ImageView>(R.id.screen_shot_iv)

        // keep the original width, fix the height to 192dp
        val options = ImageLoader.defaultRequestOptions(R.drawable.default_app_screenshot)
                .override(Target.SIZE_ORIGINAL, ScreenUtils.dp2px(mContext, 192f))
                .dontAnimate()

        val builder = ImageLoader.Builder(mContext, ImageRequest(item, ImagePosition.AppDetail_Screen))
        builder.requestOptions(options)
        builder.into(imageView)

    }
}
