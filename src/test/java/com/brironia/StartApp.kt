/*
 * Sets up the device, starts MainActivity, waits until its first list has rows and the queued work
 * has run, then draws the whole window into a PNG and prints the shown texts.
 */
package com.brironia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brironia.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command runs this: the real App and launcher MainActivity, hosted by
 * Robolectric against the stub API server. It does only the host's part (the device's storage and
 * granted permissions, a screen to draw on) and leaves target/screenshots/main.png and the screen's
 * texts on standard output.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        deviceSetup()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main looper is driven until some shown RecyclerView has at least one child, meaning
        // the first server answer has been bound; after 20 s the check fails the run.
        waitUntil(20_000) { (findShown(activity.window.decorView) { it is RecyclerView && it.childCount > 0 }) != null }
        Thread.sleep(1000)
        // The sleep gives other threads time to finish; this single pass then runs whatever they
        // posted to the main looper meanwhile.
        waitUntil { true }

        val root = activity.window.decorView
        // The qualifiers give a 360 by 640 dp screen at density 2, so a full-screen window yields
        // a 720 by 1280 pixel bitmap.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/main.png")
        out.parentFile!!.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
        println("texts on the screen:")
        activity.texts().forEach { println("  $it") }
    }
}
