/*
 * Robolectric tests of the Search tab: the start panel with trending tags and history, typed
 * suggestions, results with paging, and the history and keyword cache stored in AppConfigPrefs.
 * Network answers arrive on other threads, so settle idles the main looper and sleeps in wall time
 * without moving the clock, while idleFor steps the debounce timing. until forces a layout pass
 * before each check so RecyclerViews bind their rows. openSearch must run before any view helper,
 * since activity is lateinit and is assigned there.
 */
package com.brironia

import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.activity.MainActivity
import com.brironia.ui.bean.CategoryItem
import com.brironia.ui.bean.Language
import com.brironia.ui.fragment.adapter.CommonMultiItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.util.Locale

/** Jobs 5, 6 and 7: the Search tab's start panel, suggestions and results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var activity: MainActivity
    /**
     * A getter, so each use reads the current AppConfigPrefs instance.
     */
    private val prefs get() = AppConfigPrefs.getInstance()
    private val searchEt get() = activity.findViewById<EditText>(R.id.search_et)
    private fun view(id: Int): View = activity.findViewById(id)
    private fun texts(id: Int) = visibleTexts(view(id))
    /**
     * A null history reads as empty; entries come in stored order, oldest first (see the k2 to k16
     * check), while the history list on screen is newest first.
     */
    private fun history() = prefs.searchHistory.orEmpty().map { it.searchStr }
    private val keywords = listOf("notes", "photo", "puzzle", "music", "calendar", "scanner",
        "weather", "arcade", "budget", "camera", "timer", "radio")

    @Before
    fun setUp() = deviceSetup()

    /** Launches MainActivity and taps the bottom bar's Search tab, as a user does. */
    private fun openSearch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (activity.window.decorView.withText("Search").parent as View).performClick()
        settle(0)
    }

    /** A layout pass, so RecyclerViews bind their rows. */
    private fun layout() {
        val d = activity.window.decorView
        // Re-measures the decor view at exactly its current size and lays it out in place, which
        // binds rows for RecyclerViews given data since the last pass.
        d.measure(MeasureSpec.makeMeasureSpec(d.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(d.height, MeasureSpec.EXACTLY))
        d.layout(d.left, d.top, d.right, d.bottom)
    }

    private fun until(condition: () -> Boolean) = waitUntil { layout(); condition() }

    /** Lets answers from the network arrive for a while without moving the clock. */
    private fun settle(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        // A do-while, so even settle(0) idles once; the sleep gives network threads time to post
        // their answers while the looper's clock stays where it is.
        do {
            shadowOf(Looper.getMainLooper()).idle(); layout(); Thread.sleep(20)
        } while (System.nanoTime() < end)
    }

    private fun search(text: String) {
        searchEt.setText(text)
        // Sends the IME search action, the same path as the keyboard's search key.
        searchEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** The app names the results list holds (the screen is too short to show them all). */
    private fun results() = ((view(R.id.search_result_rv) as RecyclerView).adapter as CommonMultiItemAdapter).data.map { it.appInfo!!.name }

    /**
     * Needs the exact names in order and a shown results panel, so a matching list on a hidden
     * panel does not pass.
     */
    private fun awaitResults(vararg names: String) = until { results() == names.toList() && view(R.id.search_result_nsv).isShown }

    @Test
    fun typingShowsSuggestionsOfOneRequestAfter500msOfQuiet() {
        openSearch()
        ShadowChoreographer.setPaused(true) // frames must not move the clock while the test waits

        val rv = view(R.id.search_auto_complete_rv) as RecyclerView
        var shown = 0
        // Counts each whole-list change on the suggestion adapter as one shown answer.
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { shown++ }
        })
        // The keys land at 0, 100 and 200 ms and the clock then reaches 600, which is 400 ms after
        // the last key; the 500 ms quiet period has not passed, so even 700 ms of wall time must
        // bring no request.
        for (c in listOf("p", "i", "x")) { searchEt.append(c); idleFor(100) }
        idleFor(300) // 600 ms after the first key, 400 after the last
        settle(700)
        assertEquals("no request before 500 ms of quiet", 0, shown)
        assertEquals(emptyList<String>(), texts(R.id.search_auto_complete_rv))

        // These 100 ms make 500 ms since the last key, so the debounced request goes out now.
        idleFor(100)
        until { texts(R.id.search_auto_complete_rv).isNotEmpty() }
        assertEquals(listOf("Pixel Pike Racing"), texts(R.id.search_auto_complete_rv))
        // More clock time and wall time must not bring a second change.
        idleFor(1000); settle(500)
        assertEquals("one request for the last text", 1, shown)
        // Frames are resumed before the click so that the results screen can lay out.
        ShadowChoreographer.setPaused(false)

        // Clicking a suggestion puts it in the box, runs the search and saves it to history.
        view(R.id.search_auto_complete_rv).withText("Pixel Pike Racing").performClick()
        awaitResults("Pixel Pike Racing")
        assertEquals("Pixel Pike Racing", searchEt.text.toString())
        assertEquals(listOf("Pixel Pike Racing"), history())
    }

    @Test
    fun searchActionListsMatchesAndSavesHistory_emptyTextIsIgnored() {
        openSearch()
        // An empty search is ignored: the start panel stays, the results panel stays hidden and
        // nothing is saved.
        search("")
        settle(200)
        assertEquals(View.VISIBLE, view(R.id.search_cache_nsv).visibility)
        assertFalse(view(R.id.search_result_nsv).isShown)
        assertEquals(emptyList<String>(), history())

        search("lumen") // the developer Lumen Forge's five apps
        awaitResults("Lumen Camera", "Grainfield Photo Editor", "Collage Tinker", "Nightsky Lens", "Retro Roll Camera")
        // Rows show the developer's name as well as the app's name.
        assertTrue(texts(R.id.search_result_rv).containsAll(listOf("Lumen Camera", "Lumen Forge")))
        assertEquals(listOf("lumen"), history())
    }

    @Test
    fun historyKeepsNewestFifteenAndUpdatesARepeatInPlace() {
        // Sixteen adds with a 10 ms clock step between them give each entry a later time; the
        // oldest, k1, is dropped so that fifteen remain.
        for (i in 1..16) { prefs.addSearchHistory("k$i"); idleFor(10) }
        assertEquals((2..16).map { "k$it" }, history())

        val before = prefs.searchHistory!!.first { it.searchStr == "k5" }.time
        // Adding an entry that already exists keeps its storage slot and only renews its time.
        prefs.addSearchHistory("k5")
        assertEquals((2..16).map { "k$it" }, history())
        assertTrue(prefs.searchHistory!!.first { it.searchStr == "k5" }.time > before)

        openSearch()
        until { texts(R.id.history_rv).size == 15 }
        // The screen sorts by time, newest first: the renewed k5 leads, then k16 down to k2
        // without k5.
        assertEquals(listOf("k5") + (16 downTo 2).map { "k$it" }.minus("k5"), texts(R.id.history_rv))
    }

    @Test
    fun keywordCacheIsReusedFor12hPerLanguage() {
        val hour = 60 * 60 * 1000L
        // Each case pairs a cached keyword set with the tags expected: 11 hours old in the same
        // language is reused, while 13 hours old or in another language is fetched again; either
        // way the saved cache ends tagged Language.Auto.
        val cases = listOf(
            CategoryItem(Locale.ENGLISH, System.currentTimeMillis() - 11 * hour, Language.Auto, listOf("cachedA", "cachedB")) to listOf("cachedA", "cachedB"),
            CategoryItem(Locale.ENGLISH, System.currentTimeMillis() - 13 * hour, Language.Auto, listOf("cachedA")) to keywords,
            CategoryItem(Locale.ENGLISH, System.currentTimeMillis() - hour, Language.Spanish, listOf("cachedA")) to keywords)
        for ((cached, expected) in cases) {
            prefs.hotSearch = cached
            openSearch()
            until { texts(R.id.trending_search_tfl).isNotEmpty() }
            assertEquals(expected, texts(R.id.trending_search_tfl))
            assertEquals(expected, prefs.hotSearch!!.items)
            assertEquals(Language.Auto, prefs.hotSearch!!.language)
            // Finishing lets the next case start with a new activity that reads the next cached
            // value.
            activity.finish()
        }
    }

    @Test
    fun lastResultsPageEndsTheFooter() {
        openSearch()
        search("s") // 32 matches: pages of 20 and 12
        val rv = view(R.id.search_result_rv) as RecyclerView
        // Only a shown end footer counts; the view can be in the tree while hidden.
        val end = { rv.findViewById<View>(R.id.load_more_load_end_view)?.isShown == true }
        // scrolled to its end, the list asks for the next page; after the last one, no more
        until { rv.scrollToPosition(rv.adapter!!.itemCount - 1); results().size == 32 && end() }
        idleFor(1000); settle(500)
        // Extra time brings no further page: the count stays at 32, the end footer stays shown and
        // the loading footer is hidden.
        assertEquals(32, results().size)
        assertTrue(end())
        assertFalse(rv.findViewById<View>(R.id.load_more_loading_view).isShown)
    }

    @Test
    fun aTagOrAHistoryEntryRunsTheSearch() {
        // The cache is saved as fresh, so the tags come from it without a fetch.
        prefs.hotSearch = CategoryItem(Locale.ENGLISH, System.currentTimeMillis(), Language.Auto, listOf("lumen", "tidewater"))
        prefs.addSearchHistory("camera")
        idleFor(10)
        openSearch()
        until { texts(R.id.history_rv) == listOf("camera") }

        (view(R.id.trending_search_tfl).withText("tidewater").parent as View).performClick()
        awaitResults("Tidewater Radio", "Loopgarden Beat Maker", "Echo Memo Recorder", "Chordsmith Guitar Tuner")
        assertEquals("tidewater", searchEt.text.toString())

        // Clearing the text brings back the start panel, where the tag search has put tidewater
        // first in history.
        searchEt.setText("")
        until { texts(R.id.history_rv) == listOf("tidewater", "camera") }
        (view(R.id.history_rv).withText("camera").parent as View).performClick()
        awaitResults("Lumen Camera", "Retro Roll Camera")
        assertEquals("camera", searchEt.text.toString())
        // Storage order is unchanged by the repeat: camera keeps its first slot and only its time
        // moves.
        assertEquals(listOf("camera", "tidewater"), history())
    }

    @Test
    fun deleteOneHistoryEntryThenClearAll() {
        for (k in listOf("a1", "b2", "c3")) { prefs.addSearchHistory(k); idleFor(10) }
        openSearch()
        until { texts(R.id.history_rv) == listOf("c3", "b2", "a1") }

        // The delete control sits inside the row; removing b2 leaves the other two in storage
        // order, a1 then c3.
        val row = view(R.id.history_rv).withText("b2").parent as View
        row.findViewById<View>(R.id.delete_fl).performClick()
        until { texts(R.id.history_rv) == listOf("c3", "a1") }
        assertEquals(listOf("a1", "c3"), history())

        // Clear-all empties storage and hides the whole history section.
        view(R.id.clear_history_iv).performClick()
        until { !view(R.id.history_search_ll).isShown }
        assertEquals(emptyList<String>(), history())
    }
}
