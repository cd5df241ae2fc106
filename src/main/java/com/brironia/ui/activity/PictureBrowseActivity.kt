/*
 * Shows a swipeable gallery of pictures passed in through a PictureBrowseConfig extra, with a
 * toolbar title of "current/total" and optional share and save menu items. setupViews binds the
 * views and then setupData reads the config, builds the pager adapter and listeners, and keeps
 * currentPicture in step with the selected page. Tapping a picture switches immersive full-screen
 * mode on or off, which slides the app bar up out of view or back down. Save and share go through
 * DownloadPresenter, which reports back through the ApkFileView callbacks, and the presenter is
 * released in onDestroy.
 */
package com.brironia.ui.activity

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.brironia.R
import com.brironia.ui.activity.adapter.PictureBrowseAdapter
import com.brironia.ui.activity.misc.OnImageClickListener
import com.brironia.ui.activity.presenter.DownloadPresenter
import com.brironia.ui.activity.view.ApkFileView
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.bean.PictureBean
import com.brironia.ui.bean.PictureBrowseConfig
import com.brironia.ui.widget.ColorStatusBarView
import com.brironia.ui.widget.layout.FingerFrameLayout
import com.brironia.ui.widget.viewpager.CustomViewPager
import com.brironia.utils.FileUtils
import com.brironia.utils.bean.ShareType
import com.brironia.utils.IconUtils
import com.brironia.utils.permission.PermissionUtils
import com.brironia.utils.totast.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.iconics.IconicsColor
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import statusbar.util.StatusBarTint
import java.io.File

/**
 * 图片浏览页面
 */
class PictureBrowseActivity : BaseToolbarActivity(),
        MenuItem.OnMenuItemClickListener,
        ApkFileView,
        FingerFrameLayout.SwipeListener {
    /**
     * Builds the launch intent, storing the config under the same key that setupData reads it back
     * from.
     */
    companion object Launcher {

        /**
         * 开启图片浏览页面
         */
        fun createIntent(context: Context, pictureSelectConfigBean: PictureBrowseConfig): Intent {
            return Intent(context, PictureBrowseActivity::class.java).apply {
                putExtra("key_picture_config", pictureSelectConfigBean)
            }
        }
    }

    private lateinit var rootFrameLayout: FrameLayout

    private lateinit var viewpagerFixed: CustomViewPager

    private lateinit var toolbar: Toolbar

    private lateinit var appbarLayout: AppBarLayout

    private lateinit var shareMenuItem: MenuItem

    private lateinit var saveMenuItem: MenuItem

    /**
     * Set only by enterFullScreen and exitFullScreen, and read by the image click and drag
     * handlers to pick which of the two to call.
     */
    private var isFullScreen = false

    private lateinit var statusBarView: ColorStatusBarView

    /**
     * Stays null when no config arrives, so menu clicks then do nothing.
     */
    private var currentPicture: PictureBean? = null
    private lateinit var pagerAdapter: PictureBrowseAdapter

    /**
     * Created on first use, when setupData hands it this activity as its view.
     */
    private val picBrowseActPresenter: DownloadPresenter by lazy { DownloadPresenter() }

    override fun getLayoutId(): Int = R.layout.activity_picture_browse


    override fun needsTransition() = true

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun enterFullScreen() {
        isFullScreen = true
        val decorView = mActivity.window.decorView
        // Adds hide-navigation and sticky immersive flags to the layout flags, so the system bars
        // hide and only show briefly after an edge swipe.
        decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // Moves the bar up by its own height over 200 ms, e.g. a 56 px bar ends at -56 and sits
        // fully off screen.
        appbarLayout.animate().translationY(-appbarLayout.height.toFloat())
                .setInterpolator(AccelerateInterpolator()).setDuration(200L)
                .start()

    }

    private fun setupStatusBar() {
        val decorView = window.decorView
        // Lets content draw behind the system bars while keeping them shown, and the visible
        // statusBarView takes the status bar area.
        decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        statusBarView.visibility = View.VISIBLE
    }

    private fun exitFullScreen() {
        isFullScreen = false
        val decorView = mActivity.window.decorView
        // Uses the same flags as setupStatusBar, dropping the hide and immersive flags so the
        // system bars come back.
        decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Brings the bar back to its resting place from wherever it is, undoing the upward offset
        // set on entering full screen.
        appbarLayout.animate().translationY(0f)
                .setInterpolator(DecelerateInterpolator()).setDuration(200L)
                .start()
    }

    override fun setupViews() {
        super.setupViews()
        statusBarView = findViewById(R.id.status_bar_view)
        rootFrameLayout = findViewById(R.id.root_frame_layout)
        viewpagerFixed = findViewById(R.id.view_pager_fixed)
        toolbar = findViewById(R.id.tool_bar)
        appbarLayout = findViewById(R.id.appbar_layout)

        // Must run after the view lookups above, since it uses statusBarView.
        setupStatusBar()

    }

    override fun setupData() {
        super.setupData()
        picBrowseActPresenter.setRootView(this)

        // When the extra is missing, the toolbar, menu and pager are left unset.
        val config = intent.getParcelableExtra<PictureBrowseConfig>("key_picture_config")

        config?.let {
            val pictureList = it.pictureList
            var position = it.position
            toolbar.navigationIcon =
                    IconUtils
                            .createIconDrawable(mContext,
                                    GoogleMaterial.Icon.gmd_arrow_back)
                            .apply { color(IconicsColor.colorInt(Color.WHITE)) }
            toolbar.setNavigationOnClickListener { onBackPressed() }

            // The menu is inflated before the lookups below, and both menu item fields are
            // assigned only in this branch.
            toolbar.inflateMenu(R.menu.menu_share_save)

            val menu = toolbar.menu
            shareMenuItem = menu.findItem(R.id.action_share)
            shareMenuItem.isVisible = it.showShare
            shareMenuItem.setOnMenuItemClickListener(this)

            saveMenuItem = menu.findItem(R.id.action_save)
            saveMenuItem.isVisible = it.showSave
            saveMenuItem.setOnMenuItemClickListener(this)

            pagerAdapter = PictureBrowseAdapter(mActivity, pictureList).also {
                it.setOnClickBrowseImageCallback(object : OnImageClickListener {
                    override fun onClick(view: View) {
                        if (isFullScreen) {
                            exitFullScreen()

                        } else {
                            enterFullScreen()
                        }
                    }

                })
            }

            // An out-of-range start falls back to the first page, e.g. position 5 with 3 pictures
            // becomes 0.
            if (position >= pictureList.size) {
                position = 0
            }

            // A limit equal to the list size keeps every page alive, so no page is rebuilt while
            // swiping.
            viewpagerFixed.offscreenPageLimit = pictureList.size
            viewpagerFixed.adapter = pagerAdapter
            viewpagerFixed.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(page: Int) {
                    // Writes back to the captured position variable, so later reads see the
                    // selected page.
                    position = page
                    currentPicture = pictureList[position]
                    // The title is 1-based, e.g. page index 2 of 5 pictures shows "3/5".
                    toolbar.title = "${position + 1}/${pagerAdapter.count}"

                }

            })
            viewpagerFixed.currentItem = position
            // The starting page's picture and title are set directly here, so they are correct
            // even when no page-selected callback has run yet.
            currentPicture = pictureList[position]
            toolbar.title = "${position + 1}/${pagerAdapter.count}"

        }

    }

    override fun onDestroy() {
        // The presenter is released before the base teardown, so it drops this activity as its
        // view.
        picBrowseActPresenter.release()
        super.onDestroy()
    }

    override fun getThemeId() = R.style.Custom_Transparent


    /**
     * Matches the clicked item against the two stored items and does nothing when there is no
     * current picture or its path is null.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        currentPicture?.let {
            val path = it.path
            path?.let {
                if (item == saveMenuItem) {
                    //保存
                    picBrowseActPresenter.saveImage(mActivity, it)
                } else if (item == shareMenuItem) {
                    picBrowseActPresenter.shareImage(mActivity, it)
                }

            }
        }

        // Returns false, so the click is not reported as handled.
        return false
    }

    override fun initData() {
        // Asks for storage permission when data setup starts, because saving and sharing need
        // access to files.
        PermissionUtils.requestStoragePermission(mActivity)
    }

    override fun initStatusBar() {
        StatusBarTint.setColor(mActivity, Color.BLACK)
    }


    override fun onFileReady(file: File) {
        // Scanning makes the saved file visible to the media store, and the toast names the folder
        // it was saved in.
        FileUtils.scanFile(mContext, file)
        ToastUtils.show(mContext, String.format(getString(R.string.picture_has_save_to), file.parentFile.absolutePath))
    }

    override fun onShareFileReady(file: File) {
        // The file is scanned before the share intent is built.
        FileUtils.scanFiles(mContext, arrayOf(file))
        FileUtils.shareFile(mActivity, file, ShareType.Image)
    }

    override fun onDownloadError() {
        ToastUtils.show(mContext, R.string.error_download_image_error_hint)
    }


    override fun onShareError() {
        ToastUtils.show(mContext, R.string.error_picture_share_error_hint)
    }

    override fun onCancel() {
        // Shows the storage permission error message when the request is cancelled.
        ToastUtils.show(mContext, R.string.error_request_storage_error_info)
    }

    override fun closeActivity() {
        finish()
    }


    override fun onDragProgress(progress: Float) {
        // Progress of 0 while in full screen restores the bars, and a nonzero drag progress brings
        // full screen on if it is not already active.
        if (progress == 0f && isFullScreen) {
            exitFullScreen()
        } else if (!isFullScreen) {
            enterFullScreen()
        }

        // The background is solid black at rest and turns translucent while a drag is in progress.
        if (progress == 0f) {
            rootFrameLayout.setBackgroundResource(R.color.black)
        } else {
            rootFrameLayout.setBackgroundResource(R.color.transparent_30)
        }

    }

    /**
     * Nothing is done at drag end, so the state set by the last progress call remains.
     */
    override fun onDragEnd(progress: Float) {

    }

}
