package com.talmetec.testing

import android.content.Context
import android.os.Looper
import com.talmetec.R
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.di.NetworkModule
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app's settings, as MainActivity reads them. */
fun mainPrefs() = RuntimeEnvironment.getApplication().getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

/** Starts MainActivity, its backend at [backendUrl] when given, and opens the screen [action] leads to. */
fun startScreen(action: Int? = null, backendUrl: String? = null): MainActivity {
    backendUrl?.let { mainPrefs().edit().putString(NetworkModule.SERVICE_BASE_URL_KEY, it).commit() }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    action?.let { activity.navigate(it) }
    idle()
    return activity
}

/** The screen MainActivity shows now. */
inline fun <reified T> MainActivity.shown(): T = fragmentManager.findFragmentById(R.id.fragmentContent) as T

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Points the Claude provider at the LLM replacement [llm] and saves its key with [model]. */
fun useClaude(llm: llm.LlmServer, model: String = "m") {
    mainPrefs().edit().putString(com.talmetec.plugin.chat.nw.AiCreds.urlKey(com.talmetec.plugin.chat.nw.AiCreds.CLAUDE), llm.url).commit()
    com.talmetec.plugin.chat.nw.AiCreds.save(RuntimeEnvironment.getApplication(), com.talmetec.plugin.chat.nw.AiCreds.CLAUDE, llm.key, model)
}

/** Runs the main looper until [done] holds (work off the main thread finishes), or fails after a minute. */
fun until(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 60_000
    val looper = shadowOf(Looper.getMainLooper())
    while (System.currentTimeMillis() < end) {
        idle()
        if (done()) return
        Thread.sleep(5)
        // The main thread's clock moves on as the real one does, so that delayed work comes due.
        looper.idleFor(java.time.Duration.ofMillis(5))
    }
    // An exception that ended the app's work off the main thread is in the crash files CrashRecorder keeps.
    val crashes = com.talmetec.ot.Diagnostics.dir(RuntimeEnvironment.getApplication()).listFiles().orEmpty().joinToString("\n") { it.readText().take(2000) }
    fail("timed out waiting for $what (main looper idle: ${looper.isIdle}, now ${android.os.SystemClock.uptimeMillis()})\n$crashes")
}

/** Starts the app on the day page, its drawing surface laid out at [width] × [height]. */
fun openDayPage(width: Int = 702, height: Int = 936): Pair<MainActivity, com.talmetec.plugin.calendar.ui.CalendarDayFragment> {
    val activity = startScreen()
    val page = activity.shown<com.talmetec.plugin.calendar.ui.CalendarDayFragment>()
    val holder = shadowOf(page.binding.surfaceView).fakeSurfaceHolder
    holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, width, height) }
    idle()
    return activity to page
}

/** Taps the day page at ([x], [y]) with the hand tool, which shows the actions of a gram there. */
fun tapWithHand(page: com.talmetec.plugin.calendar.ui.CalendarDayFragment, x: Float = 150f, y: Float = 150f) {
    page.binding.toolbarDrawing.toolbarHandTouch.performClick()
    val t = android.os.SystemClock.uptimeMillis()
    page.binding.surfaceView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    page.binding.surfaceView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** Taps the first row holding [label] in the list of the dialog shown last. */
fun pickRow(label: String) {
    fun listIn(v: android.view.View): android.widget.ListView? = when (v) {
        is android.widget.ListView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { listIn(v.getChildAt(it)) }
        else -> null
    }
    val list = listIn(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!
    val i = (0 until list.adapter.count).first { list.adapter.getItem(it).toString().contains(label) }
    list.performItemClick(null, i, i.toLong())
    idle()
}

/** Block capitals as pen strokes: each letter's lines in a unit box, "x,y x,y ..." per line, lines split by '|'. */
private val capitals = mapOf(
    'A' to "0,1 .5,0 1,1|.25,.55 .75,.55", 'E' to "1,0 0,0 0,1 1,1|0,.5 .8,.5", 'F' to "1,0 0,0 0,1|0,.5 .8,.5",
    'H' to "0,0 0,1|1,0 1,1|0,.5 1,.5", 'I' to ".5,0 .5,1", 'K' to "0,0 0,1|1,0 0,.5 1,1", 'L' to "0,0 0,1 1,1",
    'M' to "0,1 0,0 .5,.6 1,0 1,1", 'N' to "0,1 0,0 1,1 1,0", 'T' to "0,0 1,0|.5,0 .5,1", 'V' to "0,0 .5,1 1,0",
    'W' to "0,0 .25,1 .5,.4 .75,1 1,0", 'X' to "0,0 1,1|1,0 0,1", 'Y' to "0,0 .5,.5 1,0|.5,.5 .5,1", 'Z' to "0,0 1,0 0,1 1,1",
)

/**
 * Writes [word] in block capitals [size] high on the day page with the pen, from ([x], [y]) at its top left. The LLM
 * replacement's tesseract reads such ink well when it is 15-30 px high on a 702-px-wide page (e.g. KALE, TEA, WINE).
 * A stroke begun under the page's floating controls (SurfaceFragment.rawExcludeRects, live 250 ms after the surface's
 * size, so after any wait) is no ink: on the test's 320-px-wide view, keep x within about 70-185 and y under 285.
 */
fun handwrite(page: com.talmetec.plugin.calendar.ui.CalendarDayFragment, word: String, x: Float, y: Float, size: Float = 20f) {
    val before = page.pageStrokes.size
    word.forEachIndexed { i, letter ->
        capitals.getValue(letter).split('|').forEach { line ->
            val points = line.split(' ').map { it.split(',').let { (px, py) -> x + i * size * 0.9f + px.toFloat() * size * 0.6f to y + py.toFloat() * size } }
            val t = android.os.SystemClock.uptimeMillis()
            points.forEachIndexed { n, (px, py) ->
                val action = when (n) { 0 -> android.view.MotionEvent.ACTION_DOWN; points.lastIndex -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
                page.binding.surfaceView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + n * 20L, action, px, py, 0))
            }
        }
    }
    idle()
    val strokes = word.sumOf { capitals.getValue(it).split('|').size }
    check(page.pageStrokes.size == before + strokes) { "${page.pageStrokes.size - before} of $strokes strokes of $word landed (tool ${page.tool})" }
}
