/*
 * Main screen with a drawer of links, a three-page pager and a bottom navigation bar kept in step
 * with it. setupViews binds views first, and setupData depends on them. setupData wires the drawer
 * toggle, menu icons, pager adapter and tab listener, then asks the presenter to check storage
 * permission. Selecting a tab switches the page and the toolbar title, and shows the search box
 * only on the third tab. Back closes an open drawer first; otherwise a second press within two
 * seconds is needed to leave. onDestroy releases the presenter and removes the drawer listener.
 */
package com.brironia.ui.activity

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.brironia.R
import com.brironia.ui.activity.presenter.MainActPresenter
import com.brironia.ui.activity.view.ContentView
import com.brironia.ui.base.BaseFragment
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.bean.FragmentType
import com.brironia.ui.fragment.MainTabFragment
import com.brironia.ui.fragment.SearchFragment
import com.brironia.ui.misc.AppNavigator
import com.brironia.ui.misc.adapter.MainPagerAdapter
import com.brironia.ui.widget.viewpager.CustomViewPager
import com.brironia.utils.IconUtils
import com.brironia.utils.KeyboardUtils
import com.brironia.utils.ScreenUtils
import com.brironia.utils.totast.ToastUtils
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial

class MainActivity : BaseToolbarActivity(), ContentView, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Millis of the last back press that showed the exit toast. At 0 the difference from now is
     * far over 2000, so the first press always shows the toast.
     */
    private var lastBackPressTime = 0L

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var customViewPager: CustomViewPager
    private lateinit var bottomNavigationView: AHBottomNavigation
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var toolBar: Toolbar
    private lateinit var navigationView: NavigationView
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * Public, unlike most views here, so code outside this class can reach it.
     */
    lateinit var searchEt: EditText
    private lateinit var clearIv: ImageView
    lateinit var clearFl: FrameLayout
    private lateinit var searchLl: LinearLayout
    private lateinit var navLanguage: MenuItem
    private lateinit var navDevelopmentSource: MenuItem
    private lateinit var navPrivacyPolicy: MenuItem
    private lateinit var navTest: MenuItem

    /**
     * Created on first use; setupData sets this activity as its root view before calling it, and
     * onDestroy releases it.
     */
    private val mainActPresenter: MainActPresenter by lazy {
        MainActPresenter()
    }

    /**
     * Page order must match bottomItemList (home, ranking, search), because a tab position is used
     * directly as the pager index.
     */
    private val viewPagerFragments: Array<BaseFragment> by lazy {
        val recommend = MainTabFragment.newInstance()
        recommend.setFragmentTypes(FragmentType.Recommend, FragmentType.News)

        val hot = MainTabFragment.newInstance()
        hot.setFragmentTypes(FragmentType.Hot_Game_24, FragmentType.Hot_App_24)

        arrayOf(recommend, hot, SearchFragment.newInstance())
    }

    override fun setupViews() {
        super.setupViews()

        drawerLayout = findViewById(R.id.drawer_layout)
        appbarLayout = findViewById(R.id.appbar_layout)
        customViewPager = findViewById(R.id.custom_view_pager)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        toolBar = findViewById(R.id.tool_bar)
        navigationView = findViewById(R.id.nav_view)
        searchEt = findViewById(R.id.search_et)
        searchLl = findViewById(R.id.search_ll)
        clearIv = findViewById(R.id.clear_iv)
        clearFl = findViewById(R.id.clear_fl)
    }

    override fun setupData() {
        super.setupData()

        mainActPresenter.setRootView(this)

        // 抽屉
        toggle = SearchDrawerToggle(this, searchEt, drawerLayout, toolBar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        // The toggle is kept in a field so onDestroy can remove the same listener instance.
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // Drawer width is 65% of the screen; for example, 1080 px gives (1080 * 0.65).toInt() =
        // 702 px.
        navigationView.layoutParams.width = (ScreenUtils.getScreenWidth() * 0.65f).toInt()
        navigationView.setNavigationItemSelectedListener(this)

        // 抽屉图标
        val menu = navigationView.menu
        navLanguage = menu.findItem(R.id.nav_language)
        navLanguage.setIcon(IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_language))

        navDevelopmentSource = menu.findItem(R.id.nav_development_source)
        navDevelopmentSource.setIcon(IconUtils.createIconDrawable(mContext, CommunityMaterial.Icon.cmd_account_card_details_outline))

        navPrivacyPolicy = menu.findItem(R.id.nav_privacy_policy)
        navPrivacyPolicy.setIcon(IconUtils.createIconDrawable(mContext, CommunityMaterial.Icon2.cmd_lock_outline))

        val navVersion = menu.findItem(R.id.nav_version)
        navVersion.setIcon(IconUtils.createIconDrawable(mContext, CommunityMaterial.Icon.cmd_alert_circle_outline))
        // Appends a fixed version string to the localized label instead of reading it at runtime.
        navVersion.title = mContext.getString(R.string.version) + "5.3.1"

        navTest = menu.findItem(R.id.nav_test)
        // Hidden from the drawer; when selected, its handler opens the presenter's IP dialog.
        navTest.isVisible = false
        navTest.setIcon(IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_bug_report))

        // viewPager
        customViewPager.setNoScroll(true)
        // Swiping is disabled and page changes are not animated, so only the bottom tabs move
        // between pages.
        customViewPager.setSmoothScroll(false)
        customViewPager.adapter = MainPagerAdapter(supportFragmentManager, viewPagerFragments.toList().toTypedArray<Fragment>())
        // The limit equals the page count (3), so every page is retained once created and keeps
        // its state across tab switches.
        customViewPager.offscreenPageLimit = viewPagerFragments.size

        // bottomNavigation
        bottomNavigationView.setTitleVisible(false)

        // Three items, in the same order as viewPagerFragments.
        val bottomItemList = arrayListOf(
            AHBottomNavigationItem(
                mContext.getString(R.string.home),
                ContextCompat.getDrawable(mContext, R.drawable.menu_home)
            ),
            AHBottomNavigationItem(
                mContext.getString(R.string.ranking_list),
                ContextCompat.getDrawable(mContext, R.drawable.menu_ranking_list)
            ),
            AHBottomNavigationItem(
                mContext.getString(R.string.search),
                ContextCompat.getDrawable(mContext, R.drawable.menu_search)
            )
        )
        bottomNavigationView.addItems(bottomItemList)
        bottomNavigationView.setBehaviorTranslationEnabled(false)

        bottomNavigationView.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
        bottomNavigationView.setOnTabSelectedListener { position: Int, _: Boolean ->
            customViewPager.setCurrentItem(position)

            // change toolbar title
            toolBar.title = bottomNavigationView.getItem(position).getTitle(mContext)

            // Position 2 is the search tab. It shows the search bar and raises the app bar
            // elevation to 2 dp on API 21 and up, where elevation exists. It also expands the app
            // bar without animation so the box is visible even if it was scrolled away.
            if (position == 2) {
                // 搜索，显示搜索框
                searchLl.visibility = View.VISIBLE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appbarLayout.elevation = ScreenUtils.dp2px(mContext, 2F).toFloat()
                }

                // show appbarLayout
                appbarLayout.setExpanded(true, false)
            } else {
                // Every other tab hides the search bar and drops the elevation back to 0.
                searchLl.visibility = View.GONE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appbarLayout.elevation = 0F
                }
            }

            // Returning true accepts the tab selection.
            true
        }

        // 初始化 SearchLayout
        searchLl.visibility = View.GONE

        // 设置清空搜索框图标颜色
        val drawable = IconUtils.createIconDrawable(mContext, GoogleMaterial.Icon.gmd_clear)
        // Tints the clear icon with the minor text color and sizes it to 12 dp.
        drawable.color(com.mikepenz.iconics.IconicsColor.colorInt(ContextCompat.getColor(mContext, R.color.text_minor_color)))
        drawable.size(com.mikepenz.iconics.IconicsSize.dp(12))
        clearIv.setImageDrawable(drawable)

        // Sets the initial title to the first tab's, matching the page shown at start.
        toolBar.title = bottomNavigationView.getItem(0).getTitle(mContext)

        // Runs last, after the presenter has its root view and all views are wired.
        mainActPresenter.checkStoragePermission(mActivity)
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            // Example: a press at t=10000 shows the toast. A second press at 11500 differs by 1500
            // < 2000 and exits. A press at 12500 instead would show the toast again and reset the
            // time.
            if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                super.onBackPressed()
            } else {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.show(mContext, getString(R.string.press_again_exit))
            }
        }
    }

    /**
     * Presenter and drawer listener are cleaned up before super.onDestroy.
     */
    override fun onDestroy() {
        mainActPresenter.release()

        drawerLayout.removeDrawerListener(toggle)

        super.onDestroy()
    }

    /**
     * Matches by equality against the items looked up in setupData; unmatched items do nothing.
     * Returning false means NavigationView does not show the tapped item as selected.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when {
            menuItem == navLanguage -> {
                AppNavigator.openLanguage(mContext)
            }
            menuItem == navDevelopmentSource -> {
                AppNavigator.openWebPage(mContext, "file:///android_asset/open_source.html", "webview_normal", mContext.getString(R.string.development_of_source_code_license))
            }
            menuItem == navPrivacyPolicy -> {
                AppNavigator.openWebPage(mContext, "file:///android_asset/privacy_policy.html", "webview_normal", mContext.getString(R.string.privacy_policy))
            }
            menuItem == navTest -> {
                mainActPresenter.showChangeIpDialog(mContext)
            }
        }

        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Drawer toggle that also hides the soft keyboard tied to searchEt.
     */
    private class SearchDrawerToggle(activity: Activity, private val searchEt: EditText, drawerLayout: DrawerLayout,
                                     toolBar: Toolbar, @StringRes openDrawerRes: Int, @StringRes closeDrawerRes: Int) :
        ActionBarDrawerToggle(activity, drawerLayout, toolBar, openDrawerRes, closeDrawerRes) {

        /**
         * Runs on every state change (dragging, settling, idle), after the base toggle has handled
         * it.
         */
        override fun onDrawerStateChanged(newState: Int) {
            super.onDrawerStateChanged(newState)

            // 隐藏软键盘
            KeyboardUtils.hideKeyboard(searchEt)
        }

    }

}
