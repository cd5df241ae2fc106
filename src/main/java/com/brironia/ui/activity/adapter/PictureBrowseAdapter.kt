/*
 * Supplies ViewPager pages for a list of pictures. Each page is a BrowseImageItem built from one
 * PictureBean, and the page's root view doubles as the key ViewPager tracks. An image-click
 * callback, if it was set first, is handed to each page as it is created.
 */
package com.brironia.ui.activity.adapter

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.brironia.ui.activity.misc.BrowseImageItem
import com.brironia.ui.activity.misc.BrowseItem
import com.brironia.ui.activity.misc.OnImageClickListener
import com.brironia.ui.bean.PictureBean

class PictureBrowseAdapter(private val mActivity: FragmentActivity, private val pictureList: List<PictureBean>) : PagerAdapter() {

    private var clickCallback: OnImageClickListener? = null
    /**
     * Sized to pictureList.size on first access. Each slot holds the last item built for that
     * position, and re-creating a page overwrites its slot.
     */
    private val cachePageList: Array<BrowseItem?> by lazy { arrayOfNulls<BrowseItem>(pictureList.size) }

    fun setOnClickBrowseImageCallback(onClickBrowseImageCallback: OnImageClickListener) {
        this.clickCallback = onClickBrowseImageCallback
    }

    override fun getCount(): Int {
        return pictureList.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        // instantiateItem returns the page view itself, so the view and its key are the same
        // object.
        return view == o
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val browseItem = BrowseImageItem(mActivity, pictureList[position])
        // This write is the first access to the lazy array when position 0 is built, so that is
        // when the array gets its size.
        cachePageList[position] = browseItem
        container.addView(browseItem.getView())
        // The callback is copied onto a page only when the page is created, so setting it later
        // does not reach pages that already exist.
        if (null != clickCallback) {
            browseItem.setOnClickBrowseImageCallback(clickCallback!!)
        }
        return browseItem.getView()
    }

}
