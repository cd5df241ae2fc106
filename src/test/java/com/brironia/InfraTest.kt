/*
 * Robolectric tests of the app's plumbing. Image requests pass through the app's Glide loader over
 * OkHttp and end up as bitmaps in views. A scroll-state listener pauses and resumes Glide. The
 * default uncaught-exception handler writes a crash report and then exits, and screens are
 * recorded as analytics events. deviceSetup runs before each test, and the crash test blocks
 * process exit with a security manager so that the exit call can be observed without ending the
 * test JVM.
 */
package com.brironia

import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brironia.model.net.gilde.ImageLoader
import com.brironia.model.net.gilde.ImagePosition
import com.brironia.model.net.gilde.ImageRequest
import com.brironia.ui.activity.MainActivity
import com.brironia.utils.io.AppDirectories
import com.brironia.utils.listener.ScrollStateListener
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.InputStream
import java.security.Permission
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Image loading, the crash report and analytics. */
@RunWith(RobolectricTestRunner::class)
class InfraTest {
    private val app = RuntimeEnvironment.getApplication()
    private val iconUrl = "http://127.0.0.1:8090/img/icon_com.example.notes.png"

    @Before
    fun setUp() = deviceSetup()

    @Test
    fun anImageRequestIsFetchedThroughTheAppsLoaderAndShown() {
        // The registry is asked which model loaders accept an ImageRequest; the first one must
        // build an OkHttp stream fetcher for a 96x96 load.
        val loaders = Glide.get(app).registry.getModelLoaders(ImageRequest(iconUrl, ImagePosition.Icon))
        val fetcher = loaders.first().buildLoadData(ImageRequest(iconUrl, ImagePosition.Icon), 96, 96, Options())!!.fetcher
        assertTrue(fetcher is OkHttpStreamFetcher)
        var head = ByteArray(0)
        // A latch of one hands the background fetch's result back; both success and failure count
        // it down, so a failure ends the wait with head still empty and the PNG check fails.
        val done = CountDownLatch(1)
        @Suppress("UNCHECKED_CAST")
        (fetcher as DataFetcher<InputStream>).loadData(Priority.NORMAL, object : DataFetcher.DataCallback<InputStream> {
            override fun onDataReady(data: InputStream?) {
                // Only the first four bytes are kept: the PNG signature is one non-ASCII byte
                // followed by the letters PNG.
                head = data!!.readBytes().copyOf(4)
                done.countDown()
            }

            override fun onLoadFailed(e: Exception) = done.countDown()
        })
        // The wait is capped at ten seconds and its result is ignored, so a timeout shows up as a
        // failed PNG check.
        done.await(10, TimeUnit.SECONDS)
        assertEquals("PNG", String(head, 1, 3))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Fixed 96x96 layout params give Glide a target size without a layout pass.
        val view = ImageView(activity).apply { layoutParams = ViewGroup.LayoutParams(96, 96) }
        ImageLoader.Builder(activity, ImageRequest(iconUrl, ImagePosition.Icon)).into(view)
        waitUntil { view.drawable is BitmapDrawable }
    }

    @Test
    fun aScrollingListPausesImageRequestsUntilItStops() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        val listener = ScrollStateListener()
        // Dragging pauses Glide's requests for the activity, and going idle resumes them.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING)
        assertTrue(Glide.with(activity).isPaused)
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        assertFalse(Glide.with(activity).isPaused)
    }

    @Test
    fun anUncaughtExceptionLeavesTheCrashReport() {
        // Runs the installed default handler on e and returns the text of the crash log file it
        // wrote.
        fun crash(e: Throwable): String {
            val exits = mutableListOf<Int>()
            // The manager records each exit status and throws instead of letting the JVM exit;
            // every other permission check is allowed, so the rest of the handler runs normally.
            System.setSecurityManager(object : SecurityManager() {
                override fun checkExit(status: Int) {
                    exits.add(status)
                    throw SecurityException("exit")
                }

                override fun checkPermission(perm: Permission) {}
            })
            try {
                Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), e)
            } catch (e: SecurityException) {
            } finally {
                System.setSecurityManager(null)
            }
            // The handler must ask to exit exactly once, with status 1.
            assertEquals(listOf(1), exits)
            return AppDirectories.crashLogFile!!.readText()
        }
        val report = crash(IllegalStateException("boom"))
        assertTrue(report.contains("ApplicationId:com.brironia"))
        assertTrue(report.contains("SdkInt:35"))
        assertTrue(report.contains("TypeInfo:java.lang.IllegalStateException"))
        assertTrue(report.contains("Message:boom"))
        assertTrue(report.contains("java.lang.IllegalStateException: boom\n\tat com.brironia.InfraTest"))
        // a top frame without a source file name (native or generated code) still gives a report
        val native = IllegalStateException("native").apply { stackTrace = arrayOf(StackTraceElement("Native", "run", null, -2)) }
        // With a null file name and line number -2, the report still lists the frame's fields in
        // order, with an empty file name.
        assertTrue(crash(native).contains("ClassName:Native\nFileName:\nLineNumber:-2\nMessage:native"))
    }

    @Test
    fun screensReachTheAnalytics() {
        // Recorded events are cleared first, so the checks below see only this activity's events.
        FirebaseAnalytics.RECORDED.clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home page's first fragment is logged once it shows; the activity's own screen event
        // must also be there.
        waitUntil { FirebaseAnalytics.RECORDED.contains("screen frag_recommend CmsFragment") }
        assertTrue(FirebaseAnalytics.RECORDED.contains("screen MainActivity MainActivity"))
        activity.finish()
    }
}
