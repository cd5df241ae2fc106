/*
 * Robolectric tests that start MainActivity and drive its toolbar, bottom tabs and navigation
 * drawer as a user would, then check titles, toasts, saved preferences and the intents that the
 * taps start. The helpers chain together. tapEntry opens the drawer through openDrawer, which
 * clicks the toolbar's navigation button and runs settle so the slide finishes, and then performs
 * the menu action. next takes the activity the tap started and builds it. assertRestart checks
 * that a restart intent clears the task before a test feeds it back into startMain. Every test
 * calls deviceSetup before it starts an activity.
 */
package com.brironia

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.remote.manager.ApiManager
import com.brironia.app.App
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.activity.CommonSingleActivity
import com.brironia.ui.activity.MainActivity
import com.brironia.ui.activity.WebViewActivity
import com.brironia.ui.base.ToolbarFragment
import com.brironia.ui.bean.CommonSingleParams
import com.brironia.ui.bean.IpConfig
import com.brironia.ui.bean.Language
import com.brironia.utils.DeviceUtils
import com.brironia.utils.crash.CrashHandler
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The start screen and its drawer (jobs 1, 15-18, 22). */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {

    /** A single-fragment screen's fragment that can't be created: it has no no-arg constructor. */
    class UncreatableFragment(@Suppress("unused") val arg: Int) : ToolbarFragment() {
        /**
         * Any layout will do here: creating the fragment fails before its layout matters.
         */
        override fun getLayoutId() = R.layout.fragment_error
    }

    /**
     * A getter rather than a stored value, so it reads the application that Robolectric created
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible, so the
     * returned screen is showing; a null intent gives a plain launch.
     */
    private fun startMain(intent: Intent? = null): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun drawer(a: Activity) = a.findViewById<DrawerLayout>(R.id.drawer_layout)
    private fun title(a: Activity) = a.findViewById<Toolbar>(R.id.tool_bar).title.toString()

    /** Opens the drawer with the toolbar's drawer button, as a user does. */
    private fun openDrawer(a: Activity) {
        val toolbar = a.findViewById<Toolbar>(R.id.tool_bar)
        // The drawer button is the shown view whose content description equals the toolbar's
        // navigation content description; the !! fails the test if no such view is shown.
        findShown(toolbar) { it.contentDescription == toolbar.navigationContentDescription }!!.performClick()
        // Settling must come before the assertion, because the drawer counts as open only once its
        // slide has run.
        settle(a)
        assertTrue(drawer(a).isDrawerOpen(Gravity.START))
    }

    /** Runs about a second of frames for the drawer's slide; Robolectric draws nothing, so computeScroll is called here. */
    private fun settle(a: Activity) = repeat(60) { idleFor(16); drawer(a).computeScroll() }

    /** Opens the drawer and taps the entry. */
    private fun tapEntry(a: Activity, id: Int) {
        openDrawer(a)
        // performIdentifierAction goes through the menu's callback, which reaches the activity as
        // a selected navigation item, the same path as a tap on the row.
        a.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        // The condition is always true, so this step asks only for what waitUntil does before its
        // first check.
        waitUntil { true }
    }

    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity removes the intent it returns from the recorded queue, so each call
        // reads the next start and a second call for the same start sees nothing.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The started intent is replayed into a new activity, so the new screen receives the
        // extras that the tap packed.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The launcher intent of a restart: a new task replacing the old one. */
    private fun assertRestart(from: Activity): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Masking with the two flags checks that both are set and ignores any others; an intent
        // with NEW_TASK alone would mask to a different value and fail.
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(flags, intent.flags and flags)
        return intent
    }

    @Test
    fun start_showsTabsTitledToolbarAndVersion_grantedStorageNoToast() {
        deviceSetup()
        val main = startMain()
        // The app's static instance must be the very application object that Robolectric created.
        assertTrue(App.instance === app)
        // Starting the app installs the crash handler as the process-wide default handler for
        // uncaught exceptions.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        val texts = main.texts()
        for (tab in listOf(R.string.home, R.string.ranking_list, R.string.search))
            assertTrue(texts.toString(), texts.contains(main.getString(tab)))
        assertEquals("Home", title(main))
        // Storage is granted, so no permission toast appears at start.
        assertNull(ShadowToast.getLatestToast())

        (main.findViewById<ViewGroup>(R.id.bottom_navigation_view).getChildAt(1)).performClick()
        assertEquals("Rankings", title(main))

        openDrawer(main)
        assertTrue(visibleTexts(main.findViewById(R.id.nav_view)).contains("Version 5.3.1"))
    }

    @Test
    fun start_storageRefusedToasts() {
        deviceSetup(grantStorage = false)
        val main = startMain()
        // The activity asked for storage at start because it was refused; the !! fails if no
        // request was made.
        val request = shadowOf(main).lastRequestedPermission!!
        assertTrue(request.requestedPermissions.contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // Every requested permission is answered with PERMISSION_DENIED, one entry per name, as
        // the system does when the user refuses.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        waitUntil { true }
        assertEquals(main.getString(R.string.read_write_permission_prompt), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Maps each row's single visible label to whether its check box is ticked, after waiting for
     * one laid-out row per Language value; single() throws if a row shows more or fewer than one
     * text.
     */
    private fun languageRows(a: Activity): Map<String, Boolean> {
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount == Language.values().size }
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            visibleTexts(it).single() to it.findViewById<CheckBox>(R.id.language_cb).isChecked
        }
    }

    @Test
    fun language_pickingSpanishSavesItAndRestartsInSpanish() {
        deviceSetup()
        val main = startMain()
        tapEntry(main, R.id.nav_language)
        val screen = next(main, CommonSingleActivity::class.java)
        assertEquals("Language", title(screen))
        // On a fresh install only "Follow system" is ticked.
        assertEquals(mapOf("Follow system" to true, "English" to false, "Español" to false), languageRows(screen))

        // The label's parent is the clickable row; clicking it saves the choice and starts the
        // restart straight away.
        screen.window.decorView.withText("Español").let { it.parent as View }.performClick()
        assertEquals(Language.Spanish, AppConfigPrefs.getInstance().language)
        // The restart intent is launched as a new MainActivity, which now uses the saved Spanish
        // strings.
        val restarted = startMain(assertRestart(screen))
        assertEquals("Inicio", title(restarted))
        assertTrue(restarted.texts().containsAll(listOf("Inicio", "Clasificación", "Buscar")))
        assertEquals("es", DeviceUtils.language())

        // the restarted app's language screen is in Spanish and checks the saved language
        tapEntry(restarted, R.id.nav_language)
        val again = next(restarted, CommonSingleActivity::class.java)
        assertEquals("Idioma", title(again))
        // The tick has moved from the system entry to the saved language, and the system entry's
        // label is now translated.
        assertEquals(mapOf("Seguir el sistema" to false, "English" to false, "Español" to true), languageRows(again))
    }

    @Test
    fun language_savedOneWrapsEveryScreenAtColdStart() {
        deviceSetup()
        // The language is saved before any activity exists, so this checks that the saved choice
        // is applied to the activity's configuration as it is created.
        AppConfigPrefs.getInstance().language = Language.Spanish
        val main = startMain()
        assertEquals("es", main.resources.configuration.locales[0].language)
        assertEquals("Inicio", title(main))
    }

    @Test
    fun licences_openWebViewOnTheAssetPageWithItsTitle() {
        deviceSetup()
        val main = startMain()
        tapEntry(main, R.id.nav_development_source)
        val web = next(main, WebViewActivity::class.java)
        assertEquals("Open source licences", title(web))
        // The licence page is a bundled asset URL loaded into the WebView, not a network page.
        assertEquals("file:///android_asset/open_source.html",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun serverChoice_savedClientRebuiltAndAppRestarts() {
        deviceSetup()
        val main = startMain()
        // The server-choice entry is hidden in the drawer, so the test hands it straight to the
        // activity's selection listener instead of tapping it.
        val navTest = main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_test)
        assertFalse(navTest.isVisible)
        assertEquals("http://127.0.0.1:8090/", ApiManager.instance.baseUrl)

        main.onNavigationItemSelected(navTest)
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val local = "http://localhost:8090/"
        // The dialog row is found by its exact URL text, and its parent is the clickable row.
        findShown(dialog.window!!.decorView) { it is android.widget.TextView && it.text.toString() == local }!!
            .let { it.parent as View }.performClick()
        waitUntil { true }

        // Choosing a server saves it, rebuilds the API client on the new base URL and restarts the
        // app.
        assertEquals(IpConfig.IP_LOCAL, AppConfigPrefs.getInstance().debugIp)
        assertEquals(local, ApiManager.instance.baseUrl)
        assertRestart(main)
    }

    @Test
    fun back_closesOpenDrawer_thenExitsOnlyOnSecondPressWithin2s() {
        deviceSetup()
        val main = startMain()
        openDrawer(main)
        // With the drawer open, back only closes the drawer: there is no toast and the activity
        // does not finish.
        main.onBackPressed()
        settle(main)
        assertFalse(drawer(main).isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
        assertNull(ShadowToast.getLatestToast())

        // With the drawer closed, the first press only warns; a second press right after finishes
        // the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun singleScreen_fragmentThatCantBeCreated_showsErrorView() {
        deviceSetup()
        // The fragment class cannot be instantiated, so the single screen must fall back to its
        // error state.
        val params = CommonSingleParams("Broken", UncreatableFragment::class.java)
        val screen = Robolectric.buildActivity(CommonSingleActivity::class.java,
            CommonSingleActivity.createIntent(app, params)).setup().get()
        waitUntil { screen.texts().contains("Retry") }
        // Only the title, the failure text and the retry button are shown, in that order.
        assertEquals(listOf("Broken", "Loading failed", "Retry"), screen.texts())
    }
}
