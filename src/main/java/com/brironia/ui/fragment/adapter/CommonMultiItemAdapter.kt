/*
 * Binds a mixed list of CmsDataBean rows, choosing a layout and a style view holder from each
 * item's itemType. The init block maps seven type numbers to layouts. On the first bind of a row,
 * convert creates the matching style holder and stores it on the BaseViewHolder. Later binds of
 * that row reuse the stored holder and only pass it the item's news, banner or appInfo payload.
 */
package com.brironia.ui.fragment.adapter

import androidx.fragment.app.FragmentActivity
import com.brironia.R
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.fragment.view_holder.CmsStyleAppDetailRecommendApkViewHolder
import com.brironia.ui.fragment.view_holder.CmsStyleHotAppOrGameViewHolder
import com.brironia.ui.fragment.view_holder.CmsStyleNewsViewHolder
import com.brironia.ui.fragment.view_holder.CmsStyleRecommendBannerViewHolder
import com.brironia.ui.fragment.view_holder.CmsStyleSearchApkViewHolder
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommonMultiItemAdapter(private val activity: FragmentActivity?, list: List<CmsDataBean>?)
    : BaseMultiItemQuickAdapter<CmsDataBean, BaseViewHolder>(list) {

    /**
     * These numbers must match the values CmsDataBean.itemType returns. An item whose type is not
     * listed here has no layout mapped in this adapter.
     */
    init {
        // Type 0 has no branch in convert, so its layout is shown as inflated and nothing is bound
        // to it.
        addItemType(0, R.layout.item_multi_not_found)
        addItemType(1, R.layout.item_multi_news)
        addItemType(2, R.layout.item_multi_recommend_banner)
        addItemType(3, R.layout.item_multi_hot_app_game)
        addItemType(4, R.layout.item_multi_hot_app_game)
        addItemType(5, R.layout.item_multi_search_apk)
        addItemType(6, R.layout.item_multi_app_recommend_apk)
    }

    override fun convert(helper: BaseViewHolder, item: CmsDataBean) {
        // The style view holder is created once and cached as the helper's associated object
        var viewHolder = helper.associatedObject
        // RecyclerView reuses a BaseViewHolder only for rows of the same view type, so the stored
        // style holder matches the branch taken. The is checks skip binding if it does not.
        when (item.itemType) {
            1 -> {
                if (viewHolder == null) {
                    viewHolder = CmsStyleNewsViewHolder(activity!!, helper)
                    helper.associatedObject = viewHolder
                }
                if (viewHolder is CmsStyleNewsViewHolder) {
                    if (item.news != null) {
                        viewHolder.setItemTag(item.news!!)
                    }
                }
            }
            2 -> {
                if (viewHolder == null) {
                    viewHolder = CmsStyleRecommendBannerViewHolder(activity!!, helper)
                    helper.associatedObject = viewHolder
                }
                if (viewHolder is CmsStyleRecommendBannerViewHolder) {
                    if (item.recommendBanner != null) {
                        viewHolder.setItemTag(item.recommendBanner!!)
                    }
                }
            }
            // Types 3 and 4 share one layout and one holder class and differ only in their
            // itemType value. Types 3 to 6 all read appInfo rather than news or recommendBanner.
            3, 4 -> {
                if (viewHolder == null) {
                    viewHolder = CmsStyleHotAppOrGameViewHolder(activity!!, helper)
                    helper.associatedObject = viewHolder
                }
                if (viewHolder is CmsStyleHotAppOrGameViewHolder) {
                    if (item.appInfo != null) {
                        viewHolder.setItemTag(item.appInfo!!)
                    }
                }
            }
            5 -> {
                if (viewHolder == null) {
                    viewHolder = CmsStyleSearchApkViewHolder(activity!!, helper)
                    helper.associatedObject = viewHolder
                }
                if (viewHolder is CmsStyleSearchApkViewHolder) {
                    if (item.appInfo != null) {
                        viewHolder.setItemTag(item.appInfo!!)
                    }
                }
            }
            6 -> {
                if (viewHolder == null) {
                    viewHolder = CmsStyleAppDetailRecommendApkViewHolder(activity!!, helper)
                    helper.associatedObject = viewHolder
                }
                if (viewHolder is CmsStyleAppDetailRecommendApkViewHolder) {
                    if (item.appInfo != null) {
                        viewHolder.setItemTag(item.appInfo!!)
                    }
                }
            }
        }
    }

}
