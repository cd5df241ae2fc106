/*
 * Shows a paged, pull-to-refresh list of CMS items for one FragmentType, loaded by
 * AppListPresenter, which answers through showLoading, showApps and showError. setFragmentType
 * must be called before loading starts. onLazyLoad, swipe refresh and the retry button load with
 * refresh true, and the adapter's load-more callback loads with refresh false. Refreshed results
 * replace the adapter data, while load-more results are appended. The presenter is released in
 * onDestroyView, and the screen is reported to Firebase on every resume.
 */
package com.brironia.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.ui.base.BaseFragment
import com.brironia.ui.bean.FragmentType
import com.brironia.ui.firebase.FirebaseUtils
import com.brironia.ui.fragment.adapter.CommonMultiItemAdapter
import com.brironia.ui.fragment.presenter.AppListPresenter
import com.brironia.ui.fragment.view.AppListView
import com.brironia.ui.widget.ColorSwipeRefreshLayout
import com.brironia.utils.LoadMoreViewUtils
import com.brironia.utils.listener.ScrollStateListener
import com.chad.library.adapter.base.BaseQuickAdapter
import ezy.ui.layout.LoadingLayout
import java.util.ArrayList

class CmsFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, AppListView {
    private lateinit var loadingLayout: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Set only through setFragmentType. While it is null, fetchData shows the error state and
     * trackScreen records nothing.
     */
    private var fragmentType: FragmentType? = null
    private val cmsFragPresenter by lazy { AppListPresenter() }

    /**
     * Built on first access in initView with an empty list that showApps later fills.
     */
    private val commonMultiItemAdapter by lazy { CommonMultiItemAdapter(hostActivity,
        ArrayList()) }

    companion object {
        /**
         * The arguments bundle stays empty. The list type comes from setFragmentType, not from
         * arguments.
         */
        fun newInstance(): CmsFragment {
            val args = Bundle()
            val fragment = CmsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cms
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Registers this fragment as the presenter's view before any load can start.
        cmsFragPresenter.setRootView(this)
        loadingLayout = rootView.findViewById(R.id.loading_layout)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)
        recyclerView = rootView.findViewById(R.id.recycler_view)
        // Retry reloads from the first page.
        loadingLayout.setRetryListener(View.OnClickListener {
            fetchData(true)
        })

        colorSwipeRefreshLayout.setOnRefreshListener(this)
        commonMultiItemAdapter.setLoadMoreView(LoadMoreViewUtils.getLoadMoreView())
        // Binding to recyclerView lets the adapter call onLoadMoreRequested while this list is
        // scrolled.
        commonMultiItemAdapter.setOnLoadMoreListener(this, recyclerView)
        recyclerView.adapter = commonMultiItemAdapter
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.addOnScrollListener(ScrollStateListener())
    }

    /**
     * With no fragmentType, loadingLayout.showError() is called instead of sending a request.
     */
    private fun fetchData(refresh: Boolean) {
        fragmentType?.let {
            cmsFragPresenter.loadApps(hostContext,refresh,it)
        } ?: run {
            loadingLayout.showError()
        }
    }

    private fun trackScreen(){
        fragmentType?.let {
            FirebaseUtils.trackFragmentScreen(this,
                it.analyticsParam, logTag)
        }
    }

    /**
     * The spinner appears only on refresh, because load-more uses the adapter's footer.
     * showContent clears any earlier error or empty screen.
     */
    override fun showLoading(refresh: Boolean) {
        if (refresh) {
            colorSwipeRefreshLayout.setRefreshing(true)
        }
        loadingLayout.showContent()
    }

    /**
     * Example: a refresh that returns 0 items with hasMore false clears the adapter, ends
     * load-more and shows the empty state. A load-more that returns 0 items keeps the existing
     * rows, so the empty state does not appear.
     */
    override fun showApps(refresh: Boolean, fragmentType: FragmentType, cmsDataBeanList: List<CmsDataBean>, hasMore: Boolean) {
        colorSwipeRefreshLayout.setRefreshing(false)
        // Resets the footer before new rows arrive, so later scrolling can request the next page
        // again.
        commonMultiItemAdapter.loadMoreComplete()
        if (refresh) {
            commonMultiItemAdapter.setNewData(cmsDataBeanList)
        } else {
            commonMultiItemAdapter.addData(cmsDataBeanList)
        }
        if (!hasMore) {
            commonMultiItemAdapter.loadMoreEnd()
        }
        if (commonMultiItemAdapter.data.isEmpty()) {
            loadingLayout.showEmpty()
        }
    }

    /**
     * With no rows loaded, the full-screen error shows, using displayMessage when it is non-empty.
     * Once rows exist, only the footer switches to its failed state and the list stays visible,
     * even when a refresh failed.
     */
    override fun showError(refresh: Boolean, apiException: ApiException) {
        colorSwipeRefreshLayout.setRefreshing(false)

        val adapterItemCount = commonMultiItemAdapter.data.size
        if (adapterItemCount == 0) {
            if (!apiException.displayMessage.isNullOrEmpty()) {
                loadingLayout.setErrorText(apiException.displayMessage)
            }
            loadingLayout.showError()
        } else {
            commonMultiItemAdapter.loadMoreFail()
        }
    }

    override fun onRefresh() {
        fetchData(true)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        fetchData(true)
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    fun setFragmentType(fragmentType: FragmentType) {
        this.fragmentType = fragmentType
    }

    override fun onDestroyView() {
        // Released before super so the presenter stops calling back into views that are being
        // destroyed.
        cmsFragPresenter.release()
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        fetchData(false)
    }
}
