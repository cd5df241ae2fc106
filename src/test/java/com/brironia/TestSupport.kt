/*
 * Puts a Robolectric test's world into a known state before an activity is built: the stub API
 * server, default app settings, mounted storage and granted permissions. It then lets tests drive
 * the paused main looper until the UI reaches a wanted state. They read that state by walking the
 * shown view tree depth first, where a hidden parent hides its whole subtree.
 */
package com.brironia

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.ApiServer
import app.net.remote.manager.ApiManager
import com.brironia.model.prefs.AppConfigPrefs
import com.brironia.ui.bean.IpConfig
import com.brironia.ui.bean.Language
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import com.sun.net.httpserver.HttpServer
import java.net.BindException
import java.nio.file.Paths
import java.time.Duration

/** The stub API server of stubs/, on the port of the app's default server setting; one per JVM. */
object StubServer {
    private var server: HttpServer? = null

    /**
     * Synchronized so that two callers cannot both see null and both try to start a server on the
     * same port.
     */
    @Synchronized
    fun ensure() {
        if (server != null) return
        try {
            server = ApiServer.start(8090, Paths.get("stubs/apiserver/api-data.json"))
        } catch (e: BindException) {
            // the server of another run (e.g. the start command's) answers there; tried again next test
        }
    }
}

/** What a device gives the app: mounted storage, and (when asked) the storage permissions granted. */
fun deviceSetup(grantStorage: Boolean = true) {
    StubServer.ensure()
    // settings live in a process-wide singleton, so every test starts from the defaults
    AppConfigPrefs.getInstance().apply {
        language = Language.Auto
        debugIp = IpConfig.IP_REPLACE
        searchHistory = null
        hotSearch = null
    }
    ApiManager.resetHostAndHeaders()
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    if (grantStorage) shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/** Runs the main looper (network answers arrive from other threads) until the condition holds. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each pass first runs everything queued on the main looper, including messages posted
        // from network threads, and then tests the condition. The condition is therefore checked
        // at least once, even with a zero timeout.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The deadline is checked only after a failed test. With timeoutMs 20_000, polling repeats
        // about every 20 ms plus idle time until 20 s have passed, then throws
        // IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

/** Lets time pass on the main looper, e.g. for delayed messages. */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The texts of the shown TextViews under the view, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts() = visibleTexts(window.decorView)

/** The shown view whose text is exactly the given one. */
fun View.withText(text: String): View = findShown(this) { it is TextView && it.text.toString() == text }
    ?: error("no shown view with text \"$text\" in ${visibleTexts(this)}")

/**
 * Pre-order search: a view is matched before its children, children go in index order, and the
 * first hit wins. A view that is not shown, because it or an ancestor is hidden or it is not
 * attached, is skipped together with its subtree.
 */
fun findShown(view: View, match: (View) -> Boolean): View? = when {
    !view.isShown -> null
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findShown(view.getChildAt(it), match) }
    else -> null
}
