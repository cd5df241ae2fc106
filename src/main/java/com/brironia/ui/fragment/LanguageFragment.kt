/*
 * Lets the user pick the app language from a list that LanguagePresenter loads and reports through
 * showLoading, showLanguages and showError. initView only looks up the views. The list setup, the
 * first load and all listeners are attached in onLazyLoad. Choosing an entry marks it selected,
 * saves its language in AppConfigPrefs, applies the locale and restarts the app. Pull-to-refresh
 * reloads the list.
 */
package com.brironia.ui.fragment

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brironia.R
import com.brironia.model.net.bean.ApiException
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.base.ToolbarFragment
import com.brironia.ui.bean.LanguageBean
import com.brironia.ui.fragment.adapter.LanguageFragAdapter
import com.brironia.ui.fragment.presenter.LanguagePresenter
import com.brironia.ui.fragment.view.LanguageView
import com.brironia.ui.widget.ColorSwipeRefreshLayout
import com.brironia.ui.widget.divideritem.DividerDecorationParams
import com.brironia.ui.widget.divideritem.DividerItemDecoration
import com.brironia.ui.widget.divideritem.DividerItemStyle
import com.brironia.utils.AppUtils
import com.brironia.utils.LocaleUtils
import com.brironia.utils.ScreenUtils
import java.util.ArrayList

class LanguageFragment : ToolbarFragment(), LanguageView {
    private val languageFragPresenter by lazy { LanguagePresenter() }
    private lateinit var colorSwipeRefreshLayout: ColorSwipeRefreshLayout
    /**
     * Starts empty, and showLanguages replaces its data.
     */
    private val languageFragAdapter by lazy { LanguageFragAdapter(ArrayList()) }
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.fragment_language
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        languageFragPresenter.setRootView(this)
        colorSwipeRefreshLayout = rootView.findViewById(R.id.color_swipe_refresh_layout)
        recyclerView = rootView.findViewById(R.id.recycler_view)
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // The load starts before the adapter is attached. Either way, showLanguages writes into
        // this same lazily created adapter.
        languageFragPresenter.loadLanguages(hostContext)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        recyclerView.adapter = languageFragAdapter
        // Each row gets only an end divider, 0.5dp thick in line_small_color. It is converted to
        // pixels once, when the decoration is created.
        recyclerView.addItemDecoration(object : DividerItemDecoration() {
            private val params = DividerDecorationParams(ContextCompat.getColor(hostContext, R.color.line_small_color), ScreenUtils.dp2px(hostContext, 0.5f))
            override fun getDividerStyle(itemPosition: Int): DividerItemStyle {
                val builder = DividerItemStyle.Builder()
                builder.endSize(params)
                return builder.build()
            }
        })

        languageFragAdapter.setListener(object : LanguageFragAdapter.OnLanguageSelectedListener {
            override fun onLanguageSelected(languageBean: LanguageBean) {
                // Uses equals, so every row equal to the chosen bean is marked selected and all
                // others are cleared before the list is redrawn.
                for (l in languageFragAdapter.data) {
                    l.isSelected = l == languageBean
                }
                languageFragAdapter.notifyDataSetChanged()
                // The choice is saved before the locale is applied and the app restarted, so the
                // stored value is written before restart.
                AppConfigPrefs.getInstance().language = languageBean.language
                LocaleUtils.applyLocale(hostContext)
                AppUtils.restartApp(hostContext)
            }
        })
        colorSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                languageFragPresenter.loadLanguages(hostContext)
            }
        })
    }

    override fun showLoading() {
        colorSwipeRefreshLayout.setRefreshing(true)
    }

    override fun showLanguages(languageBeanList: List<LanguageBean>) {
        colorSwipeRefreshLayout.setRefreshing(false)
        languageFragAdapter.setNewData(languageBeanList)
    }

    /**
     * Only stops the spinner. The current list stays and no message is shown.
     */
    override fun showError(apiException: ApiException) {
        colorSwipeRefreshLayout.setRefreshing(false)
    }

    override fun onDestroyView() {
        // Released before super so callbacks stop reaching views that are being destroyed.
        languageFragPresenter.release()
        super.onDestroyView()
    }
}
