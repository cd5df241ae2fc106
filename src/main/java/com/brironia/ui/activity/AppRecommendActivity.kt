/*
 * Shows a paged list of apps recommended for one app, either from the same developer or similar
 * apps, as chosen by the type in the launch intent. createIntent packs the app and the type, and
 * setupData reads them back. If either is missing, setupData finishes at once; otherwise it wires
 * the refresh, load-more and retry callbacks and starts the first load. Every load goes through
 * fetchData to the presenter, and the results return through onRecommendLoaded or onLoadFailed.
 * When isRefresh is true the list is replaced; when false, the new rows are appended.
 */
package com.brironia.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.activity.presenter.RecommendPresenter
import com.brironia.ui.activity.view.AppListView
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.bean.RecommendType
import com.brironia.ui.fragment.adapter.CommonMultiItemAdapter
import com.brironia.ui.widget.ColorSwipeRefreshLayout
import com.brironia.utils.LoadMoreViewUtils
import com.brironia.utils.listener.ScrollStateListener
import com.brironia.utils.totast.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import ezy.ui.layout.LoadingLayout

class AppRecommendActivity : BaseToolbarActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, AppListView {

    private lateinit var toolBar: Toolbar
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    private var appInfo: AppInfoBean? = null
    private var recommendType: RecommendType? = null
    private val commonMultiItemAdapter by lazy {
        // Starts empty; rows arrive only through setNewData or addData in onRecommendLoaded.
        CommonMultiItemAdapter(this, ArrayList<CmsDataBean>())
    }
    private val appRecommendActPresenter by lazy {
        RecommendPresenter()
    }

    override fun setupViews() {
        super.setupViews()
        toolBar = findViewById(R.id.tool_bar)
        loadingLayout = findViewById(R.id.loading_layout_1)
        colorSwipeRefreshLayout = findViewById(R.id.color_swipe_refresh_layout_1)
        recyclerView = findViewById(R.id.recycler_view_1)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_app_detail_recommend
    }

    override fun setupData() {
        super.setupData()
        // Attached before the first fetchData call at the end of this method.
        appRecommendActPresenter.setRootView(this)
        intent.getParcelableExtra<AppInfoBean?>("key_app_info_recommend_param")?.let {
            appInfo = it
        }
        // An extra of any other type leaves recommendType null, which the check below treats as an
        // error.
        intent.getSerializableExtra("key_recommend_type_param")?.let {
            if (it is RecommendType) {
                recommendType = it
            }
        }

        setupToolbar(toolBar)
        toolBar.title = when (recommendType) {
            RecommendType.Developer -> {
                mContext.getString(R.string.recommend_developer)
            }
            RecommendType.Similar -> {
                mContext.getString(R.string.recommend_similar)
            }
            else -> {
                ""
            }
        }

        // This guard is what makes the !! in fetchData hold: no callback is wired and no load
        // starts unless both values are present.
        if (recommendType == null || appInfo == null) {
            ToastUtils.show(mContext, R.string.error_info)
            finish()
            return
        }

        // Retry from the error view runs a full refresh, which replaces any rows in the list.
        loadingLayout.setRetryListener(View.OnClickListener { fetchData(true) })
        colorSwipeRefreshLayout.setOnRefreshListener(this)
        commonMultiItemAdapter.setLoadMoreView(LoadMoreViewUtils.getLoadMoreView())
        commonMultiItemAdapter.setOnLoadMoreListener(this, recyclerView)
        recyclerView.adapter = commonMultiItemAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(ScrollStateListener())

        fetchData(true)
    }

    override fun onDestroy() {
        appRecommendActPresenter.release()
        super.onDestroy()
    }

    override fun onLoadMoreRequested() {
        fetchData(false)
    }

    override fun onRefresh() {
        fetchData(true)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // Only ever turns the spinner on; onRecommendLoaded and onLoadFailed turn it off.
        // showContent hides an error or empty view shown earlier.
        if (isRefreshing) colorSwipeRefreshLayout.isRefreshing = true
        loadingLayout.showContent()
    }

    override fun onRecommendLoaded(isRefresh: Boolean, hasMore: Boolean,
                                   recommendList: List<CmsDataBean>, recommendType: RecommendType) {
        colorSwipeRefreshLayout.isRefreshing = false
        // Ends the footer's loading state on every result, refreshes included, before the new rows
        // are applied.
        commonMultiItemAdapter.loadMoreComplete()
        if (isRefresh) {
            commonMultiItemAdapter.setNewData(recommendList)
        } else {
            commonMultiItemAdapter.addData(recommendList)
        }

        // Marks the list as having no further pages.
        if (!hasMore) commonMultiItemAdapter.loadMoreEnd()

        // Checked after the data is applied, so an empty refresh shows the empty view, while an
        // empty appended page leaves the existing rows in place.
        if (commonMultiItemAdapter.data.isEmpty()) showEmptyView()
    }

    override fun onLoadFailed(isRefresh: Boolean, apiException: ApiException) {
        colorSwipeRefreshLayout.isRefreshing = false
        // With no rows loaded, the failure takes over the screen, showing the server message when
        // one is given and offering a retry. With rows already loaded, only the load-more footer
        // reports the failure, and the list stays visible.
        if (commonMultiItemAdapter.data.size == 0) {
            if (!apiException.displayMessage.isNullOrEmpty()) loadingLayout.setErrorText(apiException.displayMessage)
            loadingLayout.showError()
        } else {
            catchLoadFailed()
        }
    }

    private fun fetchData(isRefresh: Boolean) {
        appRecommendActPresenter.loadRecommendations(mContext, isRefresh, appInfo!!, recommendType!!)
    }

    private fun catchLoadFailed() {
        commonMultiItemAdapter.loadMoreFail()
    }

    private fun showEmptyView() {
        loadingLayout.showEmpty()
    }

    companion object {
        fun createIntent(context: Context, appInfoBean: AppInfoBean, recommendType: RecommendType): Intent {
            // Both extras are read back in setupData under the same keys: AppInfoBean as a
            // Parcelable and RecommendType as a Serializable.
            val intent = Intent(context, AppRecommendActivity::class.java)
            intent.putExtra("key_app_info_recommend_param", appInfoBean)
            intent.putExtra("key_recommend_type_param", recommendType)
            return intent
        }

    }
}
