/*
 * Builds one full-screen page for a single picture. Its views are inflated from a layout into
 * properties, and init then wires up click, zoom and drag handling and starts the load. The
 * picture URL is loaded into a PhotoView, with an optional thumbnail shown first. A load listener
 * hides the progress bar when the load ends and shows the error image only on failure.
 */
package com.brironia.ui.activity.misc

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentActivity
import com.brironia.R
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.lister.ImageLoadStateListener
import com.brironia.ui.activity.PictureBrowseActivity
import com.brironia.ui.bean.PictureBean
import com.brironia.ui.widget.layout.FingerFrameLayout
import com.github.chrisbanes.photoview.PhotoView

class BrowseImageItem(private val mActivity: FragmentActivity, private val pictureBean: PictureBean) : BrowseItem {

    /**
     * Read when the photo is tapped, so a callback set after construction still takes effect.
     */
    private var clickCallback: OnImageClickListener? = null

    private val rootView = View.inflate(mActivity, R.layout.item_browse_normal_image, null)
    private val fingerLayout: FingerFrameLayout = rootView.findViewById(R.id.finger_ffl)
    private val photoView: PhotoView = rootView.findViewById(R.id.picture_pv)
    private val loadingProgress: ContentLoadingProgressBar = rootView.findViewById(R.id.loading_progress)
    private val errorImage: ImageView = rootView.findViewById(R.id.error_image_view)

    fun getView(): View {
        return rootView
    }

    /**
     * Runs after the property initializers above it, so the inflated views already exist when the
     * listeners are set and loadImage starts.
     */
    init {

        photoView.setOnClickListener { v ->
            if (null != clickCallback) {
                clickCallback!!.onClick(v)
            }
        }
        // finger gestures only while the picture is not zoomed
        photoView.setOnScaleChangeListener { _, _, _ -> fingerLayout.setFinger(Math.abs(photoView.scale - 1f) < 0.001f) }

        fingerLayout.setUpdateAlpha(false)
        // The listener is set only when the host is PictureBrowseActivity, which then receives the
        // layout's alpha changes.
        if (mActivity is PictureBrowseActivity) {
            fingerLayout.setOnAlphaChangeListener(mActivity)
        }

        loadImage(false)
    }

    fun setOnClickBrowseImageCallback(onClickBrowseImageCallback: OnImageClickListener) {
        this.clickCallback = onClickBrowseImageCallback
    }

    private fun loadImage(resetCache: Boolean) {
        val builder = ImageLoader.Builder(mActivity, pictureBean.url)
        builder.requestOptions(ImageLoader.defaultRequestOptions())

        // skipCache makes the builder bypass its cache for this request.
        if (resetCache) {
            builder.skipCache()
        }

        // TextUtils.isEmpty returns true for null, so thumbUrl is non-null whenever the !! is
        // reached.
        if (!TextUtils.isEmpty(pictureBean.thumbUrl)) {
            builder.thumbnail(ImageLoader.Builder(mActivity, pictureBean.thumbUrl!!).build())
        }

        // Both outcomes hide the progress bar; the error image is shown only when the load fails.
        builder.listener(object: ImageLoadStateListener() {

            override fun onSuccess(resource: Drawable) {
                loadingProgress.visibility = View.GONE
                errorImage.visibility = View.GONE
            }

            override fun onFailure() {
                loadingProgress.visibility = View.GONE
                errorImage.visibility = View.VISIBLE
            }
        })
        builder.into(photoView)
    }
}
