/*
 * Robolectric tests of the paged lists behind MainActivity's Home and Ranking tabs: loading,
 * paging to the end, row clicks and retry after an error, on the tall fixed-size screen set by the
 * Config qualifiers. start builds the activity. shownList finds the RecyclerView of the page that
 * is actually on screen, because pages of the pagers that are off screen are in the view tree too.
 * loadMore and settle then drive scrolling, and the checks read rows from the adapter's data
 * rather than only from drawn views.
 */
package com.brironia

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.activity.AppDetailActivity
import com.brironia.ui.activity.MainActivity
import com.brironia.ui.activity.WebViewActivity
import com.brironia.ui.fragment.adapter.CommonMultiItemAdapter
import com.brironia.utils.ThemeUtils
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/** Home (Recommend, News) and Ranking (Hot games, Hot apps) lists, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp-mdpi")
class ListsTest {
    /**
     * Assigned by start(); reading activity before that throws, because the field is lateinit.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() = deviceSetup()

    private fun start() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The shown view on the screen (pages of the pagers that are off the screen are left out). */
    private fun onScreen(match: (View) -> Boolean) =
        findShown(activity.window.decorView) { match(it) && it.getGlobalVisibleRect(Rect()) }

    /** The list on the current page of the current tab, once it has rows. */
    private fun shownList(): RecyclerView {
        var list: RecyclerView? = null
        // The wait retries until the on-screen pager, its current page's view and a non-empty list
        // all exist; any missing step leaves list null and the wait goes on.
        waitUntil {
            // The pager must itself be on screen; pagers nested in pages off screen fail the
            // visible-rect check in onScreen.
            val pager = onScreen { it.id == R.id.view_pager } as ViewPager?
            val page = (pager?.adapter as FragmentPagerAdapter?)?.getItem(pager!!.currentItem)?.view
            list = page?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount > 0 }
            list != null
        }
        return list!!
    }

    /**
     * The adapter's data holds the loaded rows only; the footer is not one of them, so itemCount
     * can be larger than this list.
     */
    private fun RecyclerView.rows() = (adapter as CommonMultiItemAdapter).data

    /** Scrolls to the footer, which asks for the next page, and waits for the rows to grow. */
    private fun RecyclerView.loadMore() {
        val before = rows().size
        scrollToPosition(adapter!!.itemCount - 1)
        // The wait ends when the rows grow or when the end footer shows, so a list that has no
        // further page still returns.
        waitUntil { rows().size > before || findShown(this) { it.id == R.id.load_more_load_end_view } != null }
    }

    /** Draws frames for a while, as the screen would, so that scroll animations run to their end. */
    private fun settle() {
        val root = activity.window.decorView
        // A bitmap the size of the root gives draw() a real canvas; each software draw reaches
        // computeScroll on the children, which moves smooth scrolls forward.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat(60) {
            idleFor(16)
            root.draw(canvas)
        }
    }

    private fun openTab(bottomTitle: String, topTab: Int) {
        (activity.window.decorView.withText(bottomTitle).parent as View).performClick()
        waitUntil { onScreen { it is TabLayout } != null }
        (onScreen { it is TabLayout } as TabLayout).getTabAt(topTab)!!.view.performClick()
        settle()
    }

    @Test
    fun recommendShowsBannersPagesToTheEndAndOpensTheApp() {
        start()
        val list = shownList()
        assertTrue(activity.texts().contains("Pinecone Notes"))
        assertTrue(list.rows().all { it.itemType == 2 })
        list.loadMore()
        // One further page brings the list to 25 rows; scrolling to the end again then shows the
        // end footer, so no third page follows.
        assertEquals(25, list.rows().size)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        waitUntil { findShown(list) { it.id == R.id.load_more_load_end_view } != null }

        list.scrollToPosition(0)
        waitUntil { true }
        // Clicking the first row starts the detail screen with that row's app info as a parcelable
        // extra.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AppDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("com.example.notes", intent.getParcelableExtra<AppInfoBean>("key_app_info_param")!!.packageName)
    }

    @Test
    fun newsRowOpensItsUrl() {
        start()
        openTab(activity.getString(R.string.home), 1)
        // News rows have item type 1; the list is found again because the tab switch shows a
        // different page.
        waitUntil { shownList().rows().firstOrNull()?.itemType == 1 }
        shownList().getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("key_url")!!.startsWith("https://news.example.com/"))
    }

    @Test
    fun hotAppsAreRankedAcrossPagesTopThreeInThePrimaryColour() {
        start()
        openTab(activity.getString(R.string.ranking_list), 1)
        waitUntil { shownList().rows().firstOrNull()?.itemType == 3 }
        val list = shownList()
        // Reads the rank text of the row bound at an adapter position; the !! fails if that
        // position has no bound view holder.
        fun rank(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.sort_tv)
        assertEquals("1", rank(0).text)
        val primary = ThemeUtils.getAttrColor(activity, R.attr.colorPrimary)
        // Positions 0 to 2, the top three ranks, use the theme's primary colour, and position 3
        // does not.
        assertEquals(primary, rank(2).currentTextColor)
        assertNotEquals(primary, rank(3).currentTextColor)

        list.loadMore()
        // Indexes run from 1 to 28 across both pages without restarting, so the second page
        // continues the numbering of the first.
        assertEquals((1..28).toList(), list.rows().map { it.appInfo!!.index })
        list.scrollToPosition(20)
        waitUntil { list.findViewHolderForAdapterPosition(20) != null }
        // Position 20 shows rank 21, the index held at that position.
        assertEquals("21", rank(20).text)
    }

    @Test
    fun aFailedFirstLoadShowsTheErrorAndRetryLoads() {
        val connectivity = activityContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // The active network is saved and then removed, so the first load fails with the
        // no-network message; restoring it before Retry lets the reload succeed.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        waitUntil { findShown(activity.window.decorView) { it is TextView && it.text == activity.getString(R.string.error_no_network) } != null }

        shadowOf(connectivity).setActiveNetworkInfo(network)
        activity.window.decorView.withText("Retry").performClick()
        assertTrue(shownList().rows().isNotEmpty())
    }

    /**
     * The application context, whose ConnectivityManager is the one that the test shadows.
     */
    private fun activityContext(): Context = org.robolectric.RuntimeEnvironment.getApplication()

}
