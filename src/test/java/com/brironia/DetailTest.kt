/*
 * Robolectric tests on a 360×900dp screen that open the app detail, the recommendation list and
 * the picture browser against the stub server's data. They drive these screens as a user would,
 * through clicks, toolbar menu actions and hand-built touch events. Screens load asynchronously,
 * so each test polls with waitUntil or idles the looper before asserting. Results are read from
 * views, started intents, the latest toast and the media scanner shadow.
 */
package com.brironia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brironia.model.net.bean.AppDetail
import com.brironia.model.net.bean.AppInfoBean
import com.brironia.ui.activity.AppDetailActivity
import com.brironia.ui.activity.AppRecommendActivity
import com.brironia.ui.activity.PictureBrowseActivity
import com.brironia.ui.bean.PictureBean
import com.brironia.ui.bean.PictureBrowseConfig
import com.brironia.ui.bean.RecommendType
import com.brironia.ui.widget.layout.FingerFrameLayout
import com.brironia.utils.ScreenUtils
import com.google.android.material.appbar.AppBarLayout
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 8–14: app detail, Play button, strips, AppRecommendActivity, picture browser, save, share. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h900dp")
class DetailTest {
    /**
     * Fetched on every use rather than held in a field.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * Fixtures for two apps the stub server knows; their names, packages and developers reappear
     * in later assertions.
     */
    private val notes = AppInfoBean("Pinecone Notes", "com.example.notes", "Quietpine Labs", img("icon_com.example.notes"), 4.7f)
    private val flashlight = AppInfoBean("Bluekite Flashlight", "com.example.flashlight", "Bluekite Software", img("icon_com.example.flashlight"), 4.2f)

    private fun img(name: String) = "http://127.0.0.1:8090/img/$name.png"

    /**
     * Runs deviceSetup first, then opens the detail screen with "home_recommend" as its source. By
     * default it waits until the version text is filled, which marks a loaded detail.
     */
    private fun detail(app: AppInfoBean, wait: Boolean = true): AppDetailActivity {
        deviceSetup()
        // setup() carries the activity through create, start and resume.
        val a = Robolectric.buildActivity(AppDetailActivity::class.java, AppDetailActivity.createIntent(ctx, app, "home_recommend")).setup().get()
        if (wait) waitUntil { text(a, R.id.version_tv).isNotEmpty() }
        return a
    }

    /**
     * Each URL fills both URL fields of its PictureBean; position picks the page shown first.
     */
    private fun browser(vararg urls: String, position: Int = 0): PictureBrowseActivity {
        val config = PictureBrowseConfig.Builder().setPictureList(ArrayList(urls.map { PictureBean(it, it, "") })).setPosition(position).build()
        return Robolectric.buildActivity(PictureBrowseActivity::class.java, PictureBrowseActivity.createIntent(ctx, config)).setup().get()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun str(id: Int) = ctx.getString(id)
    private fun title(a: Activity) = a.findViewById<Toolbar>(R.id.tool_bar).title.toString()
    /**
     * Runs the toolbar menu item as a tap on it would.
     */
    private fun menu(a: Activity, id: Int) = a.findViewById<Toolbar>(R.id.tool_bar).menu.performIdentifierAction(id, 0)
    /**
     * Finds the strip's title view; its parent is the clickable strip header.
     */
    private fun strip(a: Activity, title: String) = a.window.decorView.withText(title).parent as View
    /**
     * The folder where saving puts pictures.
     */
    private fun photoDir() = File(Environment.getExternalStorageDirectory(), "0combo/photo")

    /** Sends the view a touch event with one finger per y, all at x = 150. */
    private fun touch(view: View, action: Int, vararg ys: Float) {
        val t = SystemClock.uptimeMillis()
        // One finger for each y value, with pointer ids 0, 1 and so on; x stays at 150, so every
        // move is vertical.
        val props = Array(ys.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(ys.size) { i -> MotionEvent.PointerCoords().apply { x = 150f; y = ys[i] } }
        // Down time and event time are the same instant, and the event is recycled after dispatch.
        MotionEvent.obtain(t, t, action, ys.size, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            .let { view.dispatchTouchEvent(it); it.recycle() }
    }

    /** Drags the page down by 30% of its height, past the closing threshold, and lets go. */
    private fun dragPastThreshold(page: View) {
        touch(page, MotionEvent.ACTION_DOWN, 100f)
        touch(page, MotionEvent.ACTION_MOVE, 130f)
        // E.g. on a page 1000px high the finger ends at 130 + 300 = 430 before it lifts.
        touch(page, MotionEvent.ACTION_MOVE, 130f + page.height * 0.3f)
        touch(page, MotionEvent.ACTION_UP, 130f + page.height * 0.3f)
    }

    @Test
    fun detailShowsVersionDateSizeAndBothStrips() {
        val a = detail(notes)
        assertEquals("3.8.2", text(a, R.id.version_tv))
        assertEquals("2024-05-14", text(a, R.id.update_data_tv))
        assertEquals("18.0 MB", text(a, R.id.size_tv))
        assertEquals("Google Play", text(a, R.id.source_tv))
        // The header starts with the app name, the developer and the rating.
        assertEquals(listOf("Pinecone Notes", "Quietpine Labs", "4.7"), a.texts().take(3))
        assertEquals(listOf("Similar apps", "Daybook Calendar", "Penny Ledger Budget"),
            visibleTexts(strip(a, "Similar apps").parent as View).take(3))
        assertEquals(listOf("More from this developer", "Daybook Calendar", "Taskwise", "Inkwell Journal"),
            visibleTexts(strip(a, "More from this developer").parent as View))
        // spacing: before each screenshot; 16dp before and 8dp after the first cell of a strip
        fun offsets(list: RecyclerView) = list.getChildAt(0).let { listOf(list.layoutManager!!.getLeftDecorationWidth(it), list.layoutManager!!.getRightDecorationWidth(it)) }
        // Each screenshot has 10dp on its left and nothing on its right.
        assertEquals(listOf(ScreenUtils.dp2px(a, 10f), 0), offsets(a.findViewById(R.id.gallery_rv)))
        // The first cell of a strip gets 16dp on the left and 8dp on the right.
        assertEquals(listOf(ScreenUtils.dp2px(a, 16f), ScreenUtils.dp2px(a, 8f)),
            offsets((strip(a, "Similar apps").parent as View).findViewById(R.id.recycler_view)))
        // Collapses the app bar at once, without animation.
        a.findViewById<AppBarLayout>(R.id.appbar_layout).setExpanded(false, false)
        // Lets the collapse reach the listeners before the title is read.
        idleFor(50)
        // The collapsed toolbar shows the app name.
        assertEquals("Pinecone Notes", text(a, R.id.toolbar_title_tv))
    }

    @Test
    fun detailWithoutAppToastsAndFinishes() {
        deviceSetup()
        // Removing the app extra makes the screen toast error_info and finish during setup.
        val intent = AppDetailActivity.createIntent(ctx, notes, "home_recommend").apply { removeExtra("key_app_info_param") }
        val a = Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get()
        assertEquals(str(R.string.error_info), toast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun unknownPackageShowsErrorAndRetryReloads_playButtonStaysDisabled() {
        // No wait here, since an unknown package never fills the version text.
        val a = detail(AppInfoBean("Nope", "com.example.nope", "Nobody"), wait = false)
        waitUntil { findShown(a.window.decorView) { it is TextView && it.text == "Retry" } != null }
        assertTrue(a.texts().contains("App not found: com.example.nope"))
        // The Play button stays disabled while no detail is loaded.
        assertFalse(a.findViewById<View>(R.id.start_google_play_iv).isEnabled)
        a.window.decorView.withText("Retry").performClick()
        // The click removes Retry at once, before the reload answers.
        assertFalse(a.texts().contains("Retry"))
        // The reload fails the same way and offers Retry again.
        waitUntil { a.texts().contains("App not found: com.example.nope") && a.texts().contains("Retry") }
        assertFalse(a.findViewById<View>(R.id.start_google_play_iv).isEnabled)
    }

    @Test
    fun playButtonStartsMarketForGooglePlaySourceAndToastsForAnother() {
        val a = detail(notes)
        val play = a.findViewById<View>(R.id.start_google_play_iv)
        assertTrue(play.isEnabled)
        play.performClick()
        // nextStartedActivity takes the recorded intent off the queue, so each later read sees the
        // next start.
        val market = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals(Uri.parse("market://details?id=com.example.notes"), market.data)
        assertEquals("com.android.vending", market.`package`)

        // This app's detail names another source, so the Play button toasts and starts nothing.
        val b = detail(AppInfoBean("Photo Vault Lite", "com.example.photovault", "Marrowby Apps"))
        b.findViewById<View>(R.id.start_google_play_iv).performClick()
        assertEquals(str(R.string.failed_start_google_play), toast())
        assertNull(shadowOf(b).nextStartedActivity)
    }

    @Test
    fun stripOpensDetailOrRecommendListWhichShowsTheStubsList() {
        val a = detail(notes)
        (strip(a, "Similar apps").parent as View).findViewById<RecyclerView>(R.id.recycler_view)
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val cell = shadowOf(a).nextStartedActivity
        assertEquals(AppDetailActivity::class.java.name, cell.component!!.className)
        // A cell opens another detail screen for its own app.
        assertEquals("com.example.pennyledger", cell.getParcelableExtra<AppInfoBean>("key_app_info_param")!!.packageName)

        // The header opens the Similar list, and the developer's name opens the Developer list.
        strip(a, "Similar apps").performClick()
        assertEquals(RecommendType.Similar, shadowOf(a).nextStartedActivity.getSerializableExtra("key_recommend_type_param"))
        a.window.decorView.withText("Quietpine Labs").performClick()
        assertEquals(RecommendType.Developer, shadowOf(a).nextStartedActivity.getSerializableExtra("key_recommend_type_param"))
        strip(a, "More from this developer").performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(RecommendType.Developer, intent.getSerializableExtra("key_recommend_type_param"))

        // Opens the list from the last recorded intent.
        val list = Robolectric.buildActivity(AppRecommendActivity::class.java, intent).setup().get()
        // Waits until the end-of-list footer shows, so every row is loaded.
        waitUntil { list.texts().contains(str(R.string.load_more_end)) }
        assertEquals("More from this developer", title(list))
        // drop(1) skips the toolbar title. Each row lists name, developer and rating, and the
        // third row has no rating text.
        assertEquals(listOf("Daybook Calendar", "Quietpine Labs", "4.6", "Taskwise", "Quietpine Labs", "4.5",
            "Inkwell Journal", "Quietpine Labs", str(R.string.load_more_end)), list.texts().drop(1))
    }

    @Test
    fun recommendListWithoutTypeToastsAndFinishes() {
        deviceSetup()
        // Removing the type extra makes the list toast error_info and finish.
        val intent = AppRecommendActivity.createIntent(ctx, notes, RecommendType.Similar).apply { removeExtra("key_recommend_type_param") }
        val a = Robolectric.buildActivity(AppRecommendActivity::class.java, intent).setup().get()
        assertEquals(str(R.string.error_info), toast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun textOverFourLinesFoldsAndArrowTogglesIt() {
        val a = detail(notes)
        // Six lines joined by <br>.
        val lines = (1..6).joinToString("<br>") { "Line $it" }
        // Feeds a loaded detail straight to the activity: six lines of description, exactly four
        // of what's new, and empty strips.
        a.onAppDetailLoaded(AppDetail(lines, "a<br>b<br>c<br>d", "9", "2024-01-02T03:04:05.000Z"), emptyList(), emptyList())
        idleFor(50)
        val desc = a.findViewById<TextView>(R.id.description_tv)
        val arrow = a.findViewById<View>(R.id.desc_right_arrow_fl)
        // More than four lines fold to four, with the arrow shown.
        assertEquals(4, desc.maxLines)
        assertTrue(arrow.isShown)
        arrow.performClick()
        // The arrow unfolds the text to unlimited lines, and a second tap folds it again.
        assertEquals(Int.MAX_VALUE, desc.maxLines)
        arrow.performClick()
        assertEquals(4, desc.maxLines)
        // exactly four lines stay whole, without an arrow
        assertEquals(Int.MAX_VALUE, a.findViewById<TextView>(R.id.what_new_info_tv).maxLines)
        assertFalse(a.findViewById<View>(R.id.what_new_right_arrow_fl).isShown)
    }

    @Test
    fun screenshotOpensBrowser_pagingTitles_tapTogglesFullScreen_dragCloses() {
        val a = detail(flashlight)
        // The second screenshot opens the browser on page 2 of 3.
        a.findViewById<RecyclerView>(R.id.gallery_rv).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val b = Robolectric.buildActivity(PictureBrowseActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals("2/3", title(b))
        val pager = b.findViewById<ViewPager>(R.id.view_pager_fixed)
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as FingerFrameLayout }.first { it.left == pager.scrollX }
        // Assigning currentItem updates the "n/total" title.
        pager.currentItem = 2
        assertEquals("3/3", title(b))
        pager.currentItem = 1
        assertEquals("2/3", title(b))

        val appBar = b.findViewById<View>(R.id.appbar_layout)
        assertTrue(appBar.height > 0)
        // A tap on the picture slides the app bar up by its own height; 300ms lets the animation
        // end.
        page.findViewById<View>(R.id.picture_pv).performClick()
        idleFor(300)
        assertEquals(-appBar.height.toFloat(), appBar.translationY)
        // A second tap brings the app bar back.
        page.findViewById<View>(R.id.picture_pv).performClick()
        idleFor(300)
        assertEquals(0f, appBar.translationY)

        val root = b.findViewById<View>(R.id.root_frame_layout)
        touch(page, MotionEvent.ACTION_DOWN, 100f)
        touch(page, MotionEvent.ACTION_MOVE, 130f)
        // A 60px drag, short of the closing threshold, tints the background while it lasts.
        touch(page, MotionEvent.ACTION_MOVE, 160f)
        assertEquals(ctx.getColor(R.color.transparent_30), (root.background as ColorDrawable).color)
        // Letting go restores black and keeps the browser open.
        touch(page, MotionEvent.ACTION_UP, 160f)
        idleFor(300)
        assertFalse(b.isFinishing)
        assertEquals(ctx.getColor(R.color.black), (root.background as ColorDrawable).color)
        dragPastThreshold(page)
        // The drag of 30% of the page closes the browser.
        assertTrue(b.isFinishing)
    }

    @Test
    fun pictureZoomedAndPinchedBackToItsSizeCanStillBeDraggedClosed() {
        deviceSetup()
        val b = browser(img("shot_com.example.notes_1"))
        val page = b.findViewById<FingerFrameLayout>(R.id.finger_ffl)
        // The pointer index in the action's high bits selects the second finger for POINTER_DOWN
        // and POINTER_UP.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(page, MotionEvent.ACTION_DOWN, 300f)
        // The two fingers start 300px apart.
        touch(page, MotionEvent.ACTION_POINTER_DOWN or second, 300f, 600f)
        touch(page, MotionEvent.ACTION_MOVE, 280f, 620f)
        // The fingers spread to 640px apart, then close to 340px.
        touch(page, MotionEvent.ACTION_MOVE, 130f, 770f)
        touch(page, MotionEvent.ACTION_MOVE, 280f, 620f)
        touch(page, MotionEvent.ACTION_POINTER_UP or second, 280f, 620f)
        // Both fingers leave before the closing drag.
        touch(page, MotionEvent.ACTION_UP, 280f)
        dragPastThreshold(page)
        // After the pinch, the drag still closes the browser.
        assertTrue(b.isFinishing)
    }

    @Test
    fun saveCopiesPictureIntoPhotoFolderScansItAndToastsTheFolder() {
        deviceSetup()
        val b = browser(img("shot_com.example.notes_2"))
        menu(b, R.id.action_save)
        // The save runs asynchronously, and its toast marks the end.
        waitUntil { toast() != null }
        // The toast names the folder's absolute path.
        assertEquals(String.format(str(R.string.picture_has_save_to), photoDir().absolutePath), toast())
        val saved = photoDir().listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png"))
        // The file's content is checked, not only its name.
        assertEquals(0x89.toByte(), saved.readBytes()[0])
        // Exactly that file went to the media scanner.
        assertEquals(setOf(saved.absolutePath), ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun saveToastsWhenStorageRefusedOrDownloadFails() {
        // With storage refused, saving toasts the storage error.
        deviceSetup(grantStorage = false)
        val b = browser("http://127.0.0.1:8090/img/missing.jpg")
        menu(b, R.id.action_save)
        waitUntil { toast() != null }
        assertEquals(str(R.string.error_request_storage_error_info), toast())

        deviceSetup()
        // Clears the earlier toast so the wait sees only the next one.
        ShadowToast.reset()
        menu(b, R.id.action_save)
        waitUntil { toast() != null }
        // With storage granted, the missing image fails to download, toasts and leaves no file.
        assertEquals(str(R.string.error_download_image_error_hint), toast())
        assertTrue(photoDir().listFiles().isNullOrEmpty())
    }

    @Test
    fun shareStartsChooserWithImageStreamFromFileProvider() {
        deviceSetup()
        menu(browser("http://127.0.0.1:8090/img/missing.jpg"), R.id.action_share)
        waitUntil { toast() != null }
        // A picture that can't be fetched toasts the share error.
        assertEquals(str(R.string.error_picture_share_error_hint), toast())

        // Opens on the second picture, which is the one shared.
        val b = browser(img("shot_com.example.notes_1"), img("shot_com.example.notes_3"), position = 1)
        menu(b, R.id.action_share)
        // Waits without removing the intent; the next line takes it.
        waitUntil { shadowOf(b).peekNextStartedActivity() != null }
        val chooser = shadowOf(b).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/*", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // A content URI from the app's FileProvider, not a file path.
        assertEquals("com.brironia.fileprovider", uri.authority)
        // The file shared is the picture on screen.
        assertTrue(uri.path!!.endsWith("notes_3.png"))
    }
}
