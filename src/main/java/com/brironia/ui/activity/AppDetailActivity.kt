/*
 * Shows the detail screen for one app, starting from an AppInfoBean passed in the launching
 * Intent. setupViews binds the views and reads the extras, setupData fills the header from that
 * bean and asks AppDetailPresenter for the full details. The presenter answers through the
 * AppDetailView callbacks: onEmpty shows the loading state, onError shows the error state, and
 * onAppDetailLoaded binds the Play button, screenshots, description, what's-new text and
 * recommendation lists. The analytics screen type from the Intent is kept in analyticsParam, and
 * tracking calls are made only when it is non-empty.
 */
package com.brironia.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.activity.adapter.AppDetailScreenshotAdapter
import com.brironia.ui.activity.misc.AppRecommendView
import com.brironia.ui.activity.presenter.AppDetailPresenter
import com.brironia.ui.activity.view.AppDetailView
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.bean.PictureBean
import com.brironia.ui.bean.RecommendType
import com.brironia.ui.firebase.FirebaseUtils
import com.brironia.ui.misc.AppNavigator
import com.brironia.ui.widget.divideritem.DividerDecorationParams
import com.brironia.ui.widget.divideritem.DividerItemDecoration
import com.brironia.ui.widget.divideritem.DividerItemStyle
import com.brironia.utils.FileUtils
import com.brironia.utils.HtmlUtils
import com.brironia.utils.IconUtils
import com.brironia.utils.ImageLoaderUtils
import com.brironia.utils.ScreenUtils
import com.brironia.utils.ThemeUtils
import com.brironia.utils.format.DateFormatter
import com.brironia.utils.format.FileSizeFormatter
import com.brironia.utils.listener.AppBarStateChangeListener
import com.brironia.utils.totast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import ezy.ui.layout.LoadingLayout
import org.joda.time.DateTime

class AppDetailActivity : BaseToolbarActivity(), AppDetailView {

    companion object Launcher {
        /**
         * Builds the Intent this screen expects. The two extra keys must match the ones read back
         * in setupViews, or the screen finishes at once with an error toast.
         */
        fun createIntent(context: Context, appInfoBean: AppInfoBean, screenType: String): Intent {
            return Intent(context, AppDetailActivity::class.java).apply {
                putExtra("key_app_info_param", appInfoBean)
                putExtra("key_analytics_param", screenType)
            }
        }
    }

    /**
     * Created on first use. setupData gives it this activity as its view, and onDestroy releases
     * it.
     */
    private val appDetailActPresenter: AppDetailPresenter by lazy {
        AppDetailPresenter()
    }

    private lateinit var toolbar: Toolbar
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var toolbarTitleTv: TextView
    private lateinit var iconIv: ImageView
    private lateinit var appNameTv: TextView
    private lateinit var companyTv: TextView
    private lateinit var scoreStartIv: ImageView
    private lateinit var scoreNumberTv: TextView

    private lateinit var startGooglePlayIv: ImageView

    private lateinit var appbarLayout: AppBarLayout
    private lateinit var infoContentLl: LinearLayout

    private lateinit var galleryLl: LinearLayout
    private lateinit var galleryRv: RecyclerView

    private lateinit var nestedScrollView: NestedScrollView

    /**
     * Assigned only when the Intent carries the parcelable extra. setupData checks isInitialized
     * before any other member reads it.
     */
    private lateinit var appInfoBean: AppInfoBean
    /**
     * The two recommendation sections are created on the first load that has items and reused
     * afterwards. A retry that loads again therefore rebinds the existing views instead of adding
     * more to infoContentLl.
     */
    private var similarAppView: AppRecommendView? = null
    private var developerAppView: AppRecommendView? = null

    /**
     * Empty means no screen type was passed, and then the screen-view and app-detail tracking
     * calls are skipped.
     */
    private var analyticsParam = ""

    /**
     * A 14dp star tinted with the theme's colorPrimary, shown next to the score.
     */
    private val startIconDrawable: IconicsDrawable by lazy {
        IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_star).apply {
            size(com.mikepenz.iconics.IconicsSize.dp(14))
            color(com.mikepenz.iconics.IconicsColor.colorInt(ThemeUtils.getAttrColor(mContext, R.attr.colorPrimary)))
        }
    }

    private val appDetailScreenshotAdapter: AppDetailScreenshotAdapter by lazy {
        AppDetailScreenshotAdapter(arrayListOf<String>())
    }

    /**
     * Used to post work to the end of the main thread queue, after the current binding pass.
     */
    private val mainLooperHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun setupViews() {
        super.setupViews()

        appbarLayout = findViewById(R.id.appbar_layout)
        toolbar = findViewById(R.id.tool_bar)
        loadingLayout = findViewById(R.id.loading_view_ll)

        toolbarTitleTv = findViewById(R.id.toolbar_title_tv)
        iconIv = findViewById(R.id.icon_iv)
        appNameTv = findViewById(R.id.app_name_tv)
        companyTv = findViewById(R.id.company_tv)
        scoreStartIv = findViewById(R.id.score_start_iv)
        scoreNumberTv = findViewById(R.id.score_number_tv)
        startGooglePlayIv = findViewById(R.id.start_google_play_iv)
        infoContentLl = findViewById(R.id.info_content_ll)

        galleryLl = findViewById(R.id.gallery_ll)
        galleryRv = findViewById(R.id.gallery_rv)

        nestedScrollView = findViewById(R.id.nest_scroll_view)

        // With a missing or wrong extra, appInfoBean stays uninitialized rather than failing here,
        // and setupData handles that case.
        intent?.getParcelableExtra<AppInfoBean>("key_app_info_param")?.let {
            appInfoBean = it
        }
        analyticsParam = intent?.getStringExtra("key_analytics_param") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_detail
    }

    override fun setupData() {
        super.setupData()

        appDetailActPresenter.setRootView(this)

        setupToolbar(toolbar)

        // A screen opened without an AppInfoBean cannot show anything, so it toasts and closes
        // before any view reads the bean.
        if (!this::appInfoBean.isInitialized) {
            ToastUtils.show(mContext, R.string.error_info)

            finish()
            return
        }

        if (analyticsParam.isNotEmpty()) {
            FirebaseUtils.trackAppDetail(appInfoBean, analyticsParam)
        }

        // The title appears in the toolbar only while the app bar is fully collapsed. In the
        // expanded and in-between states it is blank, because the large name is visible in the
        // header.
        appbarLayout.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                toolbarTitleTv.text = when (state) {
                    State.COLLAPSED -> {
                        appInfoBean.name
                    }
                    State.EXPANDED -> {
                        ""
                    }
                    else -> ""
                }
            }
        })

        ImageLoader.Builder(
            mContext, ImageRequest(appInfoBean.iconUrl, ImagePosition.Icon)
        ).apply {
            requestOptions(ImageLoader.defaultRequestOptions(R.color.placeholder_color))
            centerCrop()
        }.into(iconIv)

        // The star and number are hidden unless the score is above zero. For example, 4.5 shows
        // "4.5", while 0 or a negative score hides both views.
        if (appInfoBean.score > 0f) {
            scoreStartIv.visibility = View.VISIBLE
            scoreStartIv.setImageDrawable(startIconDrawable)

            scoreNumberTv.visibility = View.VISIBLE
            scoreNumberTv.text = appInfoBean.score.toString()
        } else {
            scoreStartIv.visibility = View.GONE
            scoreNumberTv.visibility = View.GONE
        }

        companyTv.text = appInfoBean.developer
        companyTv.setOnClickListener {
            AppNavigator.openAppRecommend(mContext, appInfoBean, RecommendType.Developer)
        }

        // Kept disabled until the details arrive, because the click handler needs the AppDetail
        // source set by bindGooglePlayButton.
        startGooglePlayIv.isEnabled = false
        appNameTv.text = appInfoBean.name

        // Retry repeats the same presenter request, and a successful retry goes through
        // onAppDetailLoaded again.
        loadingLayout.setRetryListener(View.OnClickListener {
            requestAppDetail()
        })

        galleryRv.setHasFixedSize(true)
        // The horizontal gallery has a fixed 192dp height, so setHasFixedSize holds while
        // screenshots are swapped in.
        galleryRv.layoutParams.height = ScreenUtils.dp2px(mContext, 192f)
        galleryRv.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        galleryRv.adapter = appDetailScreenshotAdapter

        appDetailScreenshotAdapter.setOnItemClickListener { _, _, position ->
            val data = appDetailScreenshotAdapter.data

            // The position is checked against the adapter's current data before indexing. The
            // whole list is then converted so the picture browser can page through every
            // screenshot, starting at the tapped one.
            if (position >= 0 && position < data.size) {
                // 跳调转查看大图
                val picList = arrayListOf<PictureBean>()
                data.forEach {
                    picList.add(
                        PictureBean(
                            url = it,
                            fileName = it,
                            filePath = ""
                        )
                    )
                }
                AppNavigator.openPictureBrowser(mContext, picList, position)

                FirebaseUtils.trackBigPicture(appInfoBean, analyticsParam)
            }
        }
        galleryRv.addItemDecoration(object : DividerItemDecoration() {
            // No space on the cross axis and 10dp on the main axis. Every item gets start spacing,
            // and only the last item also gets end spacing.
            private val spacing = DividerDecorationParams(0, ScreenUtils.dp2px(mContext, 10f))
            override fun getDividerStyle(at: Int): DividerItemStyle {
                // The branches are checked in order, so the last-item branch wins for a single
                // item. With one screenshot, at is 0 and size - 1 is also 0, so that item gets
                // spacing on both sides.
                return when (at) {
                    appDetailScreenshotAdapter.data.size - 1 -> {
                        DividerItemStyle.Builder()
                            .startSize(spacing)
                            .endSize(spacing)
                            .build()
                    }
                    0 -> {
                        DividerItemStyle.Builder()
                            .startSize(spacing)
                            .build()
                    }
                    else -> {
                        DividerItemStyle.Builder()
                            .startSize(spacing)
                            .build()
                    }
                }
            }
        })

        requestAppDetail()
    }

    /**
     * Uses the package name and developer from the launch bean. It is called at the end of
     * setupData and again from the retry listener.
     */
    private fun requestAppDetail() {
        appDetailActPresenter.loadAppDetails(mContext, appInfoBean.packageName, appInfoBean.developer)
    }

    override fun logScreenView() {
        if (analyticsParam.isNotEmpty()) {
            FirebaseUtils.trackScreen(mActivity, analyticsParam, logTag)
        }
    }

    /**
     * The presenter is released before the base class tears down, so it is no longer tied to this
     * activity afterwards.
     */
    override fun onDestroy() {
        appDetailActPresenter.release()

        super.onDestroy()
    }

    /**
     * A null or empty list hides the whole gallery section. Otherwise the adapter's data is
     * replaced with the new list.
     */
    private fun showGallery(galleryList: List<String>?) {
        if (galleryList?.isNotEmpty() == true) {
            galleryLl.visibility = View.VISIBLE

            appDetailScreenshotAdapter.setNewData(galleryList)
        } else {
            galleryLl.visibility = View.GONE
        }
    }

    /**
     * 绑定whatnew 信息
     * @param detail AppDetail
     */
    @SuppressLint("SetTextI18n")
    private fun bindWhatNewInfo(detail: AppDetail) {
        // The what's-new views are looked up each time details are bound instead of being cached
        // in fields.
        val updateTimeTv: TextView = findViewById(R.id.update_time_tv)
        val versionTv2: TextView = findViewById(R.id.version_tv_2)
        val whatNewInfoTv: TextView = findViewById(R.id.what_new_info_tv)
        val whatNewRightArrowFl: FrameLayout = findViewById(R.id.what_new_right_arrow_fl)
        val whatNewRightArrowIv: ImageView = findViewById(R.id.what_new_right_arrow_iv)

        updateTimeTv.text = formatUpdateTime(detail)
        // The string resource is used as a prefix, with the version appended directly.
        versionTv2.text = mContext.getString(R.string.version_) + detail.version
        whatNewInfoTv.text = HtmlUtils.parseHtml(detail.whatsNew ?: "")

        // The tag holds the toggle state. True means the text is clipped to 4 lines, so a click
        // expands it and switches to the down arrow. False means it is expanded, so a click clips
        // it back. The text is set again after maxLines changes.
        whatNewRightArrowFl.setOnClickListener {
            if (whatNewRightArrowFl.tag is Boolean) {
                val value = whatNewRightArrowFl.tag as Boolean
                if (value) {
                    whatNewInfoTv.maxLines = Int.MAX_VALUE
                    ImageLoaderUtils.loadDrawable(mContext, whatNewRightArrowIv, R.drawable.ic_arrow_below_svg)
                } else {
                    whatNewInfoTv.maxLines = 4
                    ImageLoaderUtils.loadDrawable(mContext, whatNewRightArrowIv, R.drawable.ic_arrow_right_svg)
                }
                whatNewRightArrowFl.tag = !value
                whatNewInfoTv.text = HtmlUtils.parseHtml(detail.whatsNew ?: "")
            }
        }
        // 延迟判断行数
        mainLooperHandler.post(object : Runnable {
            override fun run() {
                // For example, 7 wrapped lines show the arrow and clip to 4 with the tag set to
                // true. Exactly 4 lines hide the arrow and need no toggle.
                if (whatNewInfoTv.lineCount > 4) {
                    whatNewRightArrowFl.visibility = View.VISIBLE
                    whatNewRightArrowFl.tag = true
                    whatNewRightArrowFl.isEnabled = true

                    whatNewInfoTv.maxLines = 4
                } else {
                    whatNewRightArrowFl.tag = false
                    whatNewRightArrowFl.visibility = View.GONE
                    whatNewRightArrowFl.isEnabled = false
                }
                whatNewInfoTv.text = HtmlUtils.parseHtml(detail.whatsNew ?: "")
            }
        })
    }

    /**
     * Called by the presenter on success. It switches the loading layout to content and restores
     * the scroll view to full height in case onEmpty shrank it.
     */
    override fun onAppDetailLoaded(appDetailInfoBean: AppDetail, similarAppList: List<AppInfoBean>, developerAppList: List<AppInfoBean>) {
        loadingLayout.showContent()
        nestedScrollView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

        bindGooglePlayButton(appDetailInfoBean)
        showGallery(appDetailInfoBean.screenshots)
        bindVersionInfo(appDetailInfoBean)
        bindWhatNewInfo(appDetailInfoBean)
        bindRecommendViews(similarAppList, developerAppList)
    }

    /**
     * The layout's existing error text is kept when the exception has no display message.
     */
    override fun onError(apiException: ApiException) {
        if (!apiException.displayMessage.isNullOrEmpty()) {
            loadingLayout.setErrorText(apiException.displayMessage)
        }

        loadingLayout.showError()
    }

    override fun onEmpty() {
        // The scroll view is sized to the screen area below the app bar. For example, a 2000px
        // screen with the app bar top at 100px and a 60px status bar gives 2000 - 100 - 60 =
        // 1840px.
        nestedScrollView.layoutParams.height = ScreenUtils.getScreenHeight() - ImageLoaderUtils.getLocationOnScreen(appbarLayout)[1] - ScreenUtils.getStatusBarHeight()

        loadingLayout.showLoading()
    }

    private fun bindVersionInfo(detail: AppDetail) {
        val descriptionTv: TextView = findViewById(R.id.description_tv)
        val versionTv: TextView = findViewById(R.id.version_tv)
        val updateDataTv: TextView = findViewById(R.id.update_data_tv)
        val sizeTv: TextView = findViewById(R.id.size_tv)
        val sourceTv: TextView = findViewById(R.id.source_tv)

        val descRightArrowFl: FrameLayout = findViewById(R.id.desc_right_arrow_fl)
        val descRightArrowIv: ImageView = findViewById(R.id.desc_right_arrow_iv)

        descriptionTv.text = HtmlUtils.parseHtml(detail.description)
        versionTv.text = detail.version
        updateDataTv.text = formatUpdateTime(detail)
        // When apkInfo is missing, the size is formatted from 0 rather than left blank.
        sizeTv.text = FileSizeFormatter.formatSize(detail.apkInfo?.size ?: 0L)
        sourceTv.text = detail.source?.name ?: ""

        // Works the same way as the what's-new toggle. The tag is set to true only once the posted
        // check finds more than 4 lines.
        descRightArrowFl.setOnClickListener {
            if (descRightArrowFl.tag is Boolean) {
                val value = descRightArrowFl.tag as Boolean
                if (value) {
                    descriptionTv.maxLines = Int.MAX_VALUE
                    ImageLoaderUtils.loadDrawable(mContext, descRightArrowIv, R.drawable.ic_arrow_below_svg)
                } else {
                    descriptionTv.maxLines = 4
                    ImageLoaderUtils.loadDrawable(mContext, descRightArrowIv, R.drawable.ic_arrow_right_svg)
                }
                descRightArrowFl.tag = !value
                descriptionTv.text = HtmlUtils.parseHtml(detail.description)
            }
        }

        // 延迟判断行数
        mainLooperHandler.post(object : Runnable {
            override fun run() {
                if (descriptionTv.lineCount > 4) {
                    descRightArrowFl.visibility = View.VISIBLE
                    descRightArrowFl.tag = true
                    descRightArrowFl.isEnabled = true

                    descriptionTv.maxLines = 4
                } else {
                    descRightArrowFl.tag = false
                    descRightArrowFl.visibility = View.GONE
                    descRightArrowFl.isEnabled = false
                }
                descriptionTv.text = HtmlUtils.parseHtml(detail.description)
            }
        })
    }

    /**
     * Enables the button now that the source is known. Only a source whose id is "google_play"
     * opens the store, and that click is tracked. Any other or missing source shows a toast.
     */
    private fun bindGooglePlayButton(detail: AppDetail) {
        startGooglePlayIv.isEnabled = true
        startGooglePlayIv.setOnClickListener {
            val source = detail.source
            if (source?.id == "google_play") {
                FileUtils.openGooglePlay(mContext, appInfoBean.packageName)

                FirebaseUtils.trackGooglePlayClick(appInfoBean, analyticsParam)
            } else {
                ToastUtils.show(mContext, R.string.failed_start_google_play)
            }
        }
    }

    /**
     * Each section is built, added to infoContentLl and wired only once, the first time its list
     * is non-empty. Later calls just rebind the title and list. An empty list leaves any existing
     * section with its previous data.
     */
    private fun bindRecommendViews(similarAppList: List<AppInfoBean>, developerAppList: List<AppInfoBean>) {
        if (similarAppList.isNotEmpty()) {
            if (similarAppView == null) {
                similarAppView = AppRecommendView(mContext).apply {
                    infoContentLl.addView(this.getView())
                    setOnTitleClickListener(View.OnClickListener {
                        AppNavigator.openAppRecommend(getContext(), appInfoBean, RecommendType.Similar)
                    })
                    // Checks the position before indexing and ignores items that are not
                    // AppInfoBean. The detail screen it opens gets its own screen-type string, so
                    // analytics can tell which section led there.
                    setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                        if (position >= 0 && position < adapter.data.size) {
                            val targetInfo = adapter.data[position]
                            (targetInfo as? AppInfoBean)?.let { nextAppInfoBean: AppInfoBean ->
                                AppNavigator.openAppDetail(getContext(), nextAppInfoBean, "app_detail_recommend_discover")
                            }
                        }
                    })
                }
            }
            similarAppView?.let {
                val title = it.getContext().getString(R.string.recommend_similar)
                it.bindData(title, similarAppList)
            }
        }

        if (developerAppList.isNotEmpty()) {
            if (developerAppView == null) {
                developerAppView = AppRecommendView(mContext).apply {
                    infoContentLl.addView(this.getView())
                    setOnTitleClickListener(View.OnClickListener {
                        AppNavigator.openAppRecommend(getContext(), appInfoBean, RecommendType.Developer)
                    })
                    setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                        if (position >= 0 && position < adapter.data.size) {
                            val targetInfo = adapter.data[position]
                            (targetInfo as? AppInfoBean)?.let { nextAppInfoBean: AppInfoBean ->
                                AppNavigator.openAppDetail(getContext(), nextAppInfoBean, "app_detail_recommend_developer")
                            }
                        }
                    })
                }
            }

            developerAppView?.let {
                val title = it.getContext().getString(R.string.recommend_developer)
                it.bindData(title, developerAppList)
            }
        }
    }

    /**
     * Parses the update time with the given pattern and keeps only the yyyy-MM-dd date. Any parse
     * failure is printed and gives an empty string, so both update-time views show blank instead
     * of crashing the bind.
     */
    private fun formatUpdateTime(detail: AppDetail): String {
        return try {
            val time: DateTime = DateFormatter.parse(detail.updateTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            DateFormatter.format(time, "yyyy-MM-dd")
        } catch (e: Exception) {
            e.printStackTrace()

            ""
        }
    }

}
