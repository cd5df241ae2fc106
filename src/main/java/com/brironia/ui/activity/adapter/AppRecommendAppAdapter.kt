/*
 * Binds each AppInfoBean to a row: its name goes into the title text and its iconUrl is loaded
 * into the icon view through ImageLoader. A placeholder colour is shown until the icon arrives.
 * BaseQuickAdapter calls convert for every row it binds.
 */
package com.brironia.ui.activity.adapter

import android.widget.ImageView
import android.widget.TextView
import com.brironia.R
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AppRecommendAppAdapter(data: List<AppInfoBean>) : BaseQuickAdapter<AppInfoBean, BaseViewHolder>(R.layout.item_recommend_app, data) {

    override fun convert(helper: BaseViewHolder, item: AppInfoBean) {
        val iconView = helper.getView<ImageView>(R.id.icon_iv)
        val contentView = helper.getView<TextView>(R.id.title_tv)
        contentView.text = item.name
        val builder = ImageLoader.Builder(mContext, ImageRequest(item.iconUrl, ImagePosition.Icon))
        builder.requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
        builder.into(iconView)
    }
}
