/*
 * Drives a search screen built from three panels in one layout: a cache panel with trending tags
 * and search history, an autocomplete suggestion list, and a paged result list. The show* helpers
 * keep exactly one of these visible. The text field and clear button are borrowed from a
 * MainActivity host in onLazyLoad, so all input wiring happens there. Typing is debounced through
 * a Handler that asks SearchPresenter for suggestions. Choosing a query goes through
 * performSearch, and the presenter answers through the DownloadView callbacks at the end, which
 * fill the adapters and switch the loading, empty and error states.
 */
package com.brironia.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.net.bean.CmsDataBean
import com.brironia.model.net.bean.SearchSuggestion
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.activity.MainActivity
import com.brironia.ui.base.BaseFragment
import com.brironia.ui.bean.CategoryItem
import com.brironia.ui.bean.DownloadItem
import com.brironia.ui.firebase.FirebaseUtils
import com.brironia.ui.fragment.adapter.CommonMultiItemAdapter
import com.brironia.ui.fragment.adapter.SearchHistoryFragAdapter
import com.brironia.ui.fragment.adapter.SearchSuggestionAdapter
import com.brironia.ui.fragment.presenter.SearchPresenter
import com.brironia.ui.fragment.view.DownloadView
import com.brironia.ui.widget.ColorSwipeRefreshLayout
import com.brironia.ui.widget.divideritem.DividerDecorationParams
import com.brironia.ui.widget.divideritem.DividerItemDecoration
import com.brironia.ui.widget.divideritem.DividerItemStyle
import com.brironia.ui.widget.flowlayout.FlowLayout
import com.brironia.ui.widget.flowlayout.TagAdapter
import com.brironia.ui.widget.flowlayout.TagFlowLayout
import com.brironia.ui.widget.roundview.RoundTextView
import com.brironia.utils.IconUtils
import com.brironia.utils.LoadMoreViewUtils
import com.brironia.utils.KeyboardUtils
import com.brironia.utils.ScreenUtils
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import ezy.ui.layout.LoadingLayout

class SearchFragment : BaseFragment(), DownloadView {

    companion object Factory {
        /**
         * Builds the fragment with an empty argument Bundle; nothing in this class reads arguments
         * back.
         */
        fun newInstance(): SearchFragment {
            val args = Bundle()
            val fragment = SearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Both are taken from the host MainActivity in onLazyLoad, not from this fragment's layout, so
     * they stay unassigned when the host is any other activity.
     */
    private lateinit var searchEt: EditText
    private lateinit var clearFl: FrameLayout

    private var hostIsMainActivity: Boolean = false
    /**
     * Held true while performSearch runs so the TextWatcher ignores its setText call; otherwise
     * choosing a query would flip back to the autocomplete panel and schedule a suggestion
     * request.
     */
    private var searchingProgrammatically: Boolean = false
    /**
     * Bound to this view in initView and released in onDestroyView; every data request below goes
     * through it and returns via the view callbacks.
     */
    private val searchFragPresenter: SearchPresenter by lazy {
        SearchPresenter()
    }

    private lateinit var searchCacheNsv: NestedScrollView
    private lateinit var trendingSearchLl: LinearLayout
    private lateinit var trendingSearchTfl: TagFlowLayout
    private lateinit var historySearchLl: LinearLayout
    private lateinit var clearHistoryIv: ImageView
    private lateinit var historyRv: RecyclerView
    private lateinit var searchAutoCompleteRv: RecyclerView
    private lateinit var searchResultNsv: NestedScrollView
    private lateinit var searchResultLoadingLl: LoadingLayout
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    private lateinit var searchResultRv: RecyclerView

    private val searchHistoryFragAdapter by lazy { SearchHistoryFragAdapter(arrayListOf()) }
    private val searchSuggestionAdapter by lazy { SearchSuggestionAdapter(arrayListOf()) }
    /**
     * Lazy, so hostActivity is read on first use during setup rather than at construction, before
     * the fragment is attached.
     */
    private val commonMultiItemAdapter by lazy { CommonMultiItemAdapter(hostActivity, arrayListOf<CmsDataBean>()) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search
    }

    /**
     * Only binds the fragment's own views; listeners that need the host's text field are attached
     * later in onLazyLoad.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        searchFragPresenter.setRootView(this)
        searchCacheNsv = rootView.findViewById(R.id.search_cache_nsv)
        trendingSearchLl = rootView.findViewById(R.id.trending_search_ll)
        trendingSearchTfl = rootView.findViewById(R.id.trending_search_tfl)
        historySearchLl = rootView.findViewById(R.id.history_search_ll)
        clearHistoryIv = rootView.findViewById(R.id.clear_history_iv)
        historyRv = rootView.findViewById(R.id.history_rv)
        searchAutoCompleteRv = rootView.findViewById(R.id.search_auto_complete_rv)
        searchResultRv = rootView.findViewById(R.id.search_result_rv)
        searchResultNsv = rootView.findViewById(R.id.search_result_nsv)
        searchResultLoadingLl = rootView.findViewById(R.id.search_result_loading_ll)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)
        // Recommendations are requested for any host, before onLazyLoad decides whether to wire
        // input; the answer arrives in showChoices.
        searchFragPresenter.loadRecommendations(hostContext)
    }

    /**
     * Everything below depends on the MainActivity search field, so for other hosts the method
     * stops after recording hostIsMainActivity. The lint suppression covers the touch listener
     * that never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onLazyLoad() {
        super.onLazyLoad()

        //hostIsMainActivity 当前fragment所属activity是否是主页, 是: true
        hostIsMainActivity = hostActivity is MainActivity
        if (hostIsMainActivity.not()) {
            return
        }

        (hostActivity as MainActivity).let { mainActivity ->

            this.searchEt = mainActivity.searchEt
            this.clearFl = mainActivity.clearFl

            // The history comes back through the view callbacks; performSearch repeats this call
            // with false.
            searchFragPresenter.loadSortedHistory(hostContext, true)

            // Emptying the field fires the watcher's empty branch, which restores the cache panel
            // and hides this button.
            clearFl.setOnClickListener { searchEt.setText("") }

            clearHistoryIv.setImageDrawable(IconUtils.createIconDrawable(hostContext, GoogleMaterial.Icon.gmd_delete).apply {
                color(com.mikepenz.iconics.IconicsColor.colorInt(ContextCompat.getColor(hostContext, R.color.text_minor_color)))
                size(com.mikepenz.iconics.IconicsSize.dp(14))
            })
            clearHistoryIv.setOnClickListener(ClearClickListener(clearHistoryIv, this))

            searchEt.setHint(R.string.search)
            searchEt.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    //setText 前将该参数设置为true, 标志不触发searchSuggestionHandler搜索
                    if (searchingProgrammatically) {
                        return
                    }

                    if (!TextUtils.isEmpty(s)) {
                        clearFl.visibility = View.VISIBLE
                        showAutoComplete()

                        // 500ms 内只触发一次
                        if (searchSuggestionHandler.hasMessages(1)) {
                            searchSuggestionHandler.removeMessages(1)
                        }
                        searchSuggestionHandler.sendEmptyMessageDelayed(1, 500)
                    } else {
                        // A pending suggestion message is left queued here, but the handler drops
                        // it because it finds the trimmed text empty.
                        showCachePanel()
                        clearFl.visibility = View.INVISIBLE
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

            // Returns true only for the IME search action so other actions keep their default
            // handling; an empty field consumes the action without searching.
            searchEt.setOnEditorActionListener { _, actionId, _ ->
                var isDone = true
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val searchStr = searchEt.text.toString()
                        if (searchStr.length > 0) {
                            performSearch(searchStr)
                        }
                    }
                    else -> isDone = false
                }
                isDone
            }


            searchHistoryFragAdapter.setListener(object : SearchHistoryFragAdapter.OnDeleteClickListener {
                override fun onDeleteClick(searchHistory: DownloadItem) {
                    //删除某一搜索历史
                    searchFragPresenter.removeHistoryItem(hostContext, searchHistory.searchStr)
                }
            })

            searchHistoryFragAdapter.setOnItemClickListener { _, view, position ->
                val bean = searchHistoryFragAdapter.data[position]
                performSearch(bean.searchStr)
            }

            historyRv.setHasFixedSize(true)
            historyRv.layoutManager = LinearLayoutManager(hostContext)
            historyRv.adapter = searchHistoryFragAdapter

            // Returning false lets the scroll view still handle the touch after the keyboard is
            // hidden.
            searchCacheNsv.setOnTouchListener { v, event ->
                hideKeyboard()
                return@setOnTouchListener false
            }
            searchCacheNsv.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (scrollY > oldScrollY) {
                    hideKeyboard()
                }
            }


            searchSuggestionAdapter.setOnItemClickListener { _, view, position ->
                val bean = searchSuggestionAdapter.data[position]
                performSearch(bean.keyword)
            }

            searchAutoCompleteRv.setHasFixedSize(true)
            searchAutoCompleteRv.layoutManager = LinearLayoutManager(hostContext)
            searchAutoCompleteRv.adapter = searchSuggestionAdapter
            // Adds a 0.5 dp divider in line_small_color at the end of every row. The pixel size is
            // computed once per decoration instance.
            searchAutoCompleteRv.addItemDecoration(object : DividerItemDecoration() {
                private val params = DividerDecorationParams(
                        ContextCompat.getColor(hostContext, R.color.line_small_color),
                        ScreenUtils.dp2px(hostContext, 0.5f)
                )

                override fun getDividerStyle(itemPosition: Int): DividerItemStyle {
                    return DividerItemStyle.Builder()
                            .apply { endSize(params) }
                            .build()
                }
            })

            // Load-more passes false and retry or pull-to-refresh pass true; all three reread the
            // current field text, so paging follows whatever is typed now, not the last submitted
            // query.
            commonMultiItemAdapter.setOnLoadMoreListener({ searchWithInput(false) }, searchResultRv)
            searchResultLoadingLl.setRetryListener(View.OnClickListener { searchWithInput(true) })
            colorSwipeRefreshLayout.setOnRefreshListener { searchWithInput(true) }

            commonMultiItemAdapter.setLoadMoreView(LoadMoreViewUtils.getLoadMoreView())
            searchResultRv.setHasFixedSize(true)
            searchResultRv.layoutManager = LinearLayoutManager(hostContext)
            searchResultRv.adapter = commonMultiItemAdapter
            searchResultRv.addItemDecoration(object : DividerItemDecoration() {
                private val params = DividerDecorationParams(
                        ContextCompat.getColor(hostContext, R.color.line_small_color),
                        ScreenUtils.dp2px(hostContext, 0.5f)
                )

                override fun getDividerStyle(itemPosition: Int): DividerItemStyle {
                    return DividerItemStyle.Builder()
                            .apply { endSize(params) }
                            .build()
                }
            })
        }
    }

    /**
     * Logs a screen view each time the fragment becomes visible again.
     */
    override fun onVisibleAgain() {
        super.onVisibleAgain()
        trackScreenView()
    }

    private fun trackScreenView() {
        FirebaseUtils.trackFragmentScreen(this, "frag_main_search", logTag)
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(searchEt)
    }

    /**
     * Releases the presenter before the view goes away so no late callback reaches destroyed
     * views.
     */
    override fun onDestroyView() {
        searchFragPresenter.release()
        super.onDestroyView()
    }

    /**
     * Clears all history only while the icon is visible; the presenter then reports through
     * showHistoryCleared.
     */
    private class ClearClickListener(
            private val view: ImageView,
            private val fragment: SearchFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            if (view.visibility == View.VISIBLE) {
                fragment.searchFragPresenter.clearHistory(fragment.hostContext)
            }
        }
    }

    /**
     * Shown while the field has text and no search has been submitted since the last edit.
     */
    private fun showAutoComplete() {
        searchCacheNsv.visibility = View.GONE
        searchAutoCompleteRv.visibility = View.VISIBLE
        searchResultNsv.visibility = View.GONE
    }

    private fun showCachePanel() {
        searchCacheNsv.visibility = View.VISIBLE
        searchAutoCompleteRv.visibility = View.GONE
        searchResultNsv.visibility = View.GONE
    }

    private fun showSearchResult() {
        searchCacheNsv.visibility = View.GONE
        searchAutoCompleteRv.visibility = View.GONE
        searchResultNsv.visibility = View.VISIBLE
        // Emptying the result adapter before the first page arrives makes the empty checks in
        // showPage and showFailure reflect only the new query.
        commonMultiItemAdapter.replaceData(arrayListOf())
    }

    /**
     * Created lazily on first use, which happens in afterTextChanged, so the no-argument Handler
     * binds to the main thread's Looper.
     */
    private val searchSuggestionHandler by lazy {
        @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)

                // Skips the request when the host is finishing, since the message may fire up to
                // 500 ms after the last edit.
                if (hostActivity.isFinishing) {
                    return
                }

                // Whitespace-only input is trimmed to empty and never sent for suggestions.
                val searchStr = searchEt.text.toString().trim()
                if (searchStr.isEmpty()) {
                    return
                }
                searchFragPresenter.loadSuggestions(hostContext, searchStr)
            }
        }
    }

    /**
     * Serves paging, retry and refresh; nothing is requested when the trimmed field is empty.
     */
    private fun searchWithInput(showProgressBar: Boolean) {
        val searchStr = searchEt.text.toString().trim()
        if (searchStr.isNotEmpty()) {
            searchFragPresenter.loadSearchPage(hostContext, showProgressBar, searchStr)
        }
    }

    // view callback
    //--------------------------------------------------

    /**
     * 搜索历史回调
     */
    override fun showHistoryItemRemoved(
            mContext: Context,
            searchStr: String,
            searchHistoryList: List<DownloadItem>
    ) {
        // Finds the last row with the removed query and removes just that row. Example: rows [a,
        // b, a] and "a" removed drop index 2. With no match, the presenter's full list replaces
        // the data.
        val index = searchHistoryFragAdapter.data.withIndex().findLast { (_, value) ->
            value.searchStr == searchStr
        }?.index ?: -1
        if (index != -1) {
            searchHistoryFragAdapter.remove(index)
        } else {
            searchHistoryFragAdapter.setNewData(searchHistoryList)
        }
        // Visibility follows the presenter's list, not the adapter's remaining rows.
        if (searchHistoryList.isEmpty()) {
            historySearchLl.visibility = View.GONE
        } else {
            historySearchLl.visibility = View.VISIBLE
        }
    }

    override fun showChoices(
            searchHistoryList: List<DownloadItem>?,
            recommendationsResponse: CategoryItem?
    ) {
        // A null or empty recommendation list hides the trending section; otherwise the tag
        // adapter is rebuilt with one view per item.
        if (recommendationsResponse == null || recommendationsResponse.items.isEmpty()) {
            trendingSearchLl.visibility = View.GONE
        } else {
            trendingSearchLl.visibility = View.VISIBLE
            trendingSearchTfl.adapter = object : TagAdapter<String>(recommendationsResponse.items) {
                override fun getView(parent: FlowLayout?, position: Int, recommendation: String): View {
                    val view = View.inflate(hostContext, R.layout.list_item_trending_searches, null)
                    val trendingRtv = view.findViewById<RoundTextView>(R.id.trending_rtv)
                    trendingRtv.text = recommendation
                    // Tapping a tag runs the same search path as choosing a history or suggestion
                    // row.
                    view.setOnClickListener { performSearch(recommendation) }

                    return view
                }
            }
        }
        // History shares the callback with recommendations; a null or empty list hides the section
        // without clearing the adapter.
        if (null == searchHistoryList || searchHistoryList.isEmpty()) {
            historySearchLl.visibility = View.GONE
        } else {
            historySearchLl.visibility = View.VISIBLE
            searchHistoryFragAdapter.setNewData(searchHistoryList)
        }
    }

    override fun showItems(searchHistoryList: List<DownloadItem>) {
        if (searchHistoryList.isEmpty()) {
            historySearchLl.visibility = View.GONE
        } else {
            historySearchLl.visibility = View.VISIBLE
            searchHistoryFragAdapter.setNewData(searchHistoryList)
        }

    }

    override fun showHistoryCleared(mContext: Context) {
        historySearchLl.visibility = View.GONE
    }

    override fun showProgress(mContext: Context, isRefresh: Boolean) {
        // The refresh spinner is turned on and the layout shows its content (the list), whatever
        // isRefresh is.
        colorSwipeRefreshLayout.isRefreshing = true
        searchResultLoadingLl.showContent()
    }

    /**
     * Stops both the refresh spinner and the load-more footer before changing data, so a later
     * page request can start.
     */
    override fun showPage(mContext: Context, isRefresh: Boolean, hasMore: Boolean, searchStr: String, result: List<CmsDataBean>) {
        colorSwipeRefreshLayout.isRefreshing = false
        commonMultiItemAdapter.loadMoreComplete()

        // A refresh replaces the rows and a load-more appends. Example: a refresh with no rows and
        // hasMore false ends paging and shows the empty view.
        if (isRefresh) {
            commonMultiItemAdapter.setNewData(result)
        } else {
            commonMultiItemAdapter.addData(result)
        }

        if (!hasMore) {
            commonMultiItemAdapter.loadMoreEnd()
        }
        if (commonMultiItemAdapter.data.isEmpty()) {
            searchResultLoadingLl.showEmpty()
        }
    }

    /**
     * With no rows loaded, the whole area switches to an error view carrying the server message
     * when there is one. Otherwise only the load-more footer shows a failure and loaded rows stay.
     */
    override fun showFailure(mContext: Context, isRefresh: Boolean, e: ApiException) {
        colorSwipeRefreshLayout.isRefreshing = false

        if (commonMultiItemAdapter.data.isEmpty()) {
            if (e.displayMessage.isNullOrEmpty().not()) {
                searchResultLoadingLl.setErrorText(e.displayMessage)
            }
            searchResultLoadingLl.showError()
        } else {
            commonMultiItemAdapter.loadMoreFail()
        }
    }

    override fun showSuggestions(
            mContext: Context,
            searchStr: String,
            refinedSearchItemList: List<SearchSuggestion>
    ) {
        // An empty result keeps the previous suggestions on screen instead of clearing them.
        if (refinedSearchItemList.isNotEmpty()) {
            searchSuggestionAdapter.setNewData(refinedSearchItemList)
        }
    }

    /**
     * The order matters: the flag blocks the watcher during setText, and the history is written
     * before the sorted history is reloaded, so the new entry appears in it.
     */
    private fun performSearch(searchStr: String) {
        searchingProgrammatically = true

        clearFl.visibility = View.VISIBLE

        searchEt.setText(searchStr)

        //添加搜索记录
        AppConfigPrefs.getInstance().addSearchHistory(searchStr)

        showSearchResult()
        // Always a refresh request with a progress bar, so showPage replaces rather than appends.
        searchFragPresenter.loadSearchPage(hostContext, true, searchStr)

        hideKeyboard()
        searchFragPresenter.loadSortedHistory(hostContext, false)

        // Reset after setText has run, so later typing triggers suggestions again.
        searchingProgrammatically = false

        FirebaseUtils.trackSearch(searchStr)
    }

    //--------------------------------------------------
    // view callback
}
