/*
 * A run target rather than a check. It builds MainActivity through setup(), optionally navigates
 * to the id named by the screen system property, and idles the main looper. It then renders the
 * window's decor view into a bitmap. It writes a PNG and a text dump of the view tree to
 * target/start/, both named after the resource entry name of the destination shown.
 */
package com.talmetec.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talmetec.R
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): launches the app as Android would, opens the screen named by
 * `-Dscreen=<destination>` (the app's first screen when none is named), and saves a screenshot and a
 * dump of the view tree under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A missing or blank property leaves the activity on its start destination.
        val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() }
        if (screen != null) {
            // The name is looked up by reflection as a field of R.id; an unknown name throws
            // NoSuchFieldException and ends the run.
            activity.navigate(R.id::class.java.getField(screen).getInt(null))
        }
        // Runs the main looper's queued work, so the destination is read only after the navigation
        // has gone through.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.navController.currentDestination
        assertNotNull(shown)
        val name = activity.resources.getResourceEntryName(shown!!.id)
        val root = activity.window.decorView
        val out = File("target/start").apply { mkdirs() }
        // createBitmap throws IllegalArgumentException when the decor view has not been laid out
        // and its width or height is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "$name.txt").writeText(buildString { dump(root, 0) })
        println("start: $name -> ${File(out, "$name.png").absolutePath}")
    }

    private fun StringBuilder.dump(view: View, depth: Int) {
        append("  ".repeat(depth)).append(view.javaClass.name)
        // Ids that have no resource entry name, such as ones made by View.generateViewId, are
        // printed as their number.
        if (view.id != View.NO_ID) append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.id.toString()))
        if (view is TextView && view.text.isNotEmpty()) append(" \"").append(view.text).append('"')
        if (view is android.widget.ImageView && view.drawable != null) append(" [art ").append(view.contentDescription ?: "").append(']')
        // A line reads, for example, `  android.widget.TextView #title "Hello" gone` for a hidden
        // text view at depth 1.
        if (view.visibility != View.VISIBLE) append(if (view.visibility == View.GONE) " gone" else " invisible")
        append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) dump(view.getChildAt(i), depth + 1)
    }
}
