package com.talmetec.ui.plugin

import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.SurfaceView
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.CalendarMonth
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ui.CalendarDayFragment
import com.talmetec.testing.shown
import com.talmetec.testing.until
import com.talmetec.ui.main.MainActivity
import com.vallezo.android.ksync.service.KHwrService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SurfaceFragmentTest {

    /** Opens the app on the day page and gives its surface a size of half the page (scale 0.5). */
    private fun openDayPage(fastInk: Boolean = false): Pair<MainActivity, CalendarDayFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarDayFragment
        page.sharedPreferences.edit().putBoolean("bigme_fast_ink", fastInk).commit()
        val holder = shadowOf(page.binding.surfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach {
            it.surfaceCreated(holder)
            it.surfaceChanged(holder, 0, 702, 600)
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        return activity to page
    }

    private fun draw(view: SurfaceView, vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
        }
    }

    private fun savedStrokes(activity: MainActivity, date: LocalDate = LocalDate.now()) =
        CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), date, null, Locale.US)
            .calendarStrokes[CalendarMonth.DEFAULT_STYLE].orEmpty()

    /** A stroke drawn on the surface lands in the day's file, and the reopened page paints it again. */
    @Test
    fun strokeIsSavedAndDrawnAgainOnReopening() {
        val (activity, page) = openDayPage()
        draw(page.binding.surfaceView, 100f to 20f, 120f to 40f, 140f to 60f)
        val saved = savedStrokes(activity).single()
        assertEquals(listOf(200f, 240f, 280f), saved.strokePoints.map { it.x })

        val (_, reopened) = openDayPage()
        assertEquals(saved.strokeId, reopened.pageStrokes.single().strokeId)
        assertNotEquals(Color.TRANSPARENT, reopened.bitmap!!.getPixel(240, 80))
        assertEquals(Color.TRANSPARENT, reopened.bitmap!!.getPixel(600, 80))
    }

    /** Undo takes the last stroke off the page and its file; redo puts it back. */
    @Test
    fun undoAndRedo() {
        val (activity, page) = openDayPage()
        draw(page.binding.surfaceView, 100f to 20f, 140f to 60f)
        draw(page.binding.surfaceView, 100f to 80f, 140f to 80f)
        page.binding.toolbarDrawing.toolbarUndo.performClick()
        assertEquals(1, savedStrokes(activity).size)
        page.binding.toolbarDrawing.toolbarRedo.performClick()
        assertEquals(2, savedStrokes(activity).size)
    }

    /** The eraser takes off the stroke it crosses; the lasso's strokes are copied and pasted as new strokes. */
    @Test
    fun eraseLassoCopyAndPaste() {
        val (activity, page) = openDayPage()
        val bar = page.binding.toolbarDrawing
        draw(page.binding.surfaceView, 100f to 20f, 140f to 20f)
        draw(page.binding.surfaceView, 100f to 100f, 140f to 100f)
        bar.toolbarEraser.performClick()
        draw(page.binding.surfaceView, 120f to 90f, 120f to 110f)
        val kept = savedStrokes(activity).single()
        bar.toolbarLasso.performClick()
        draw(page.binding.surfaceView, 90f to 10f, 160f to 10f, 160f to 30f, 90f to 30f, 90f to 10f)
        bar.toolbarCopy.performClick()
        bar.toolbarPaste.performClick()
        val strokes = savedStrokes(activity)
        assertEquals(2, strokes.size)
        assertNotEquals(kept.strokeId, strokes[1].strokeId)
        assertEquals(kept.strokePoints[0].x + 24f, strokes[1].strokePoints[0].x)
    }

    /** The main toolbar's next and previous move the page one day, and its pages text names the day shown. */
    @Test
    fun nextAndPreviousMoveOneDay() {
        val (activity, page) = openDayPage()
        val today = LocalDate.now()
        activity.binding.mainToolbar.toolbarNext.performClick()
        assertEquals(today.plusDays(1), page.currentDate)
        draw(page.binding.surfaceView, 100f to 20f, 140f to 60f)
        assertEquals(1, savedStrokes(activity, today.plusDays(1)).size)
        assertEquals(0, savedStrokes(activity).size)
        activity.binding.mainToolbar.toolbarPrevious.performClick()
        assertEquals(today, page.currentDate)
        assertTrue(page.pageStrokes.isEmpty())
        assertEquals(page.pageTitle(), activity.binding.mainToolbar.toolbarPages.text.toString())
    }

    /** A new note opened over an inked calendar page starts blank, and its first stroke is the only ink it keeps. */
    @Test
    fun newNoteKeepsOnlyItsOwnInk() {
        val (activity, page) = openDayPage()
        draw(page.binding.surfaceView, 100f to 20f, 140f to 60f)
        activity.binding.floatNoteButton.performClick()
        until("the new note") { (activity.shown<Any>() as? SurfaceFragment)?.notePage != null }
        val note = activity.shown<SurfaceFragment>()
        val holder = shadowOf(note.binding.surfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 702, 600) }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(Color.TRANSPARENT, note.bitmap!!.getPixel(240, 80))
        draw(note.binding.surfaceView, 100f to 100f, 140f to 100f)
        val day = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), LocalDate.now(), null, Locale.US)
        assertEquals(listOf(200f), day.noteStrokes[note.notePage].orEmpty().map { it.strokePoints[0].y })
        assertEquals(1, savedStrokes(activity).size)
    }

    /** The drawing toolbar's settings and cloud sync buttons open their screens. */
    @Test
    fun settingsAndCloudSyncButtonsOpenTheirScreens() {
        val (activity, page) = openDayPage()
        page.binding.toolbarDrawing.toolbarSettings.performClick()
        com.talmetec.testing.idle()
        assertTrue(activity.shown<Any>() is com.talmetec.plugin.calendar.ui.CalendarSettingsFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        com.talmetec.testing.idle()
        activity.shown<CalendarDayFragment>().binding.toolbarDrawing.toolbarCloudSync.performClick()
        com.talmetec.testing.idle()
        assertTrue(activity.shown<Any>() is com.talmetec.plugin.calendar.ui.CalendarCloudSyncFragment)
    }

    /** The nav widget dragged by its grip moves with the finger, and no further than the page's edge; the pen keeps off it there. */
    @Test
    fun navWidgetDraggedByItsGrip() {
        val (_, page) = openDayPage()
        val widget = page.binding.navWidget
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 280f, MotionEvent.ACTION_MOVE to -2000f, MotionEvent.ACTION_UP to -2000f)) {
            page.binding.navGrip.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 20f, 0))
            if (action == MotionEvent.ACTION_MOVE && x > 0) assertEquals(-20f, widget.translationX)
        }
        assertEquals(-widget.left.toFloat(), widget.translationX)
        assertTrue(page.rawExcludeRects().any { it.left == 0 && it.right == widget.width })
    }

    /** A day file that does not parse is set aside, and the page opens empty and takes new ink. */
    @Test
    fun pageFileThatFailsToParse() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val file = CalendarDayService.dayFile(LedgerPaths.documentsRoot(activity), LocalDate.now())
        file.parentFile!!.mkdirs()
        file.writeText("{\"year\": ")
        val (_, page) = openDayPage()
        assertTrue(page.pageStrokes.isEmpty())
        assertTrue(file.parentFile!!.list()!!.any { it.startsWith(file.name + ".corrupt-") })
        draw(page.binding.surfaceView, 100f to 20f, 140f to 60f)
        assertEquals(1, savedStrokes(activity).size)
    }

    /** Ink in the lasso is read by the tablet's handwriting service, and the text button types it under the ink. */
    @Test
    fun textButtonTypesTheInkReadByTheHandwritingService() {
        val service = ComponentName("com.vallezo.android.ksync", "com.vallezo.android.ksync.service.KHwrService")
        shadowOf(RuntimeEnvironment.getApplication())
            .setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(service), service, KHwrService().onBind(null))
        val (activity, page) = openDayPage()
        draw(page.binding.surfaceView, 120f to 20f, 120f to 40f, 120f to 60f)
        draw(page.binding.surfaceView, 100f to 40f, 120f to 40f, 140f to 40f)
        page.binding.toolbarDrawing.toolbarLasso.performClick()
        draw(page.binding.surfaceView, 90f to 10f, 160f to 10f, 160f to 80f, 90f to 80f, 90f to 10f)
        page.binding.toolbarDrawing.toolbarText.performClick()
        until("the typed text") { page.calendarDay.textElements.isNotEmpty() }
        val typed = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), LocalDate.now(), null, Locale.US).textElements.single()
        assertEquals("+", typed.text)
        assertEquals(200f, typed.x)
    }

    /** A stroke of the Bigme pen's [tool] end (a stylus tool type) through [points]. */
    private fun bigmePen(view: SurfaceView, tool: Int, vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val pointer = MotionEvent.PointerProperties().apply { toolType = tool }
            val coords = MotionEvent.PointerCoords().apply { this.x = x; this.y = y; pressure = 0.5f }
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, 1, arrayOf(pointer), arrayOf(coords), 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_STYLUS, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** On a Bigme tablet with fast ink on, the pen comes through the handwriting daemon and its stroke lands in the file. */
    @Test
    fun bigmeFastInkTakesThePen() {
        val (activity, page) = openDayPage(fastInk = true)
        assertTrue(page.bigmeInk!!.attached)
        bigmePen(page.binding.surfaceView, MotionEvent.TOOL_TYPE_STYLUS, 100f to 40f, 120f to 40f, 140f to 40f)
        assertEquals(listOf(200f, 240f, 280f), savedStrokes(activity).single().strokePoints.map { it.x })
    }

    /** The Bigme pen's eraser end rubs out the ink it crosses, as the eraser tool does, and leaves no ink of its own. */
    @Test
    fun bigmeEraserEndErases() {
        val (activity, page) = openDayPage(fastInk = true)
        bigmePen(page.binding.surfaceView, MotionEvent.TOOL_TYPE_STYLUS, 100f to 40f, 120f to 40f, 140f to 40f)
        bigmePen(page.binding.surfaceView, MotionEvent.TOOL_TYPE_ERASER, 120f to 20f, 120f to 40f, 120f to 60f)
        assertEquals(emptyList<Any>(), savedStrokes(activity))
        assertEquals(SurfaceFragment.Tool.PEN, page.tool)
    }

    /** The image button picks a picture; it is kept in the media folder and stands on the day's page. */
    @Test
    fun imageButtonPlacesAPicture() {
        val (activity, page) = openDayPage()
        page.binding.toolbarDrawing.toolbarImage.performClick()
        val asked = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.action)
        val png = java.io.File(activity.cacheDir, "picked.png")
        png.outputStream().use { android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(asked.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        val placed = CalendarDayService.create(activity).load(LedgerPaths.documentsRoot(activity), LocalDate.now(), null, Locale.US).imageElements.single()
        assertEquals(200f, placed.width)
        assertTrue(java.io.File(com.talmetec.ot.LedgerMedia.mediaDir(activity), placed.dataRef).isFile)
    }

    /** The nav widget's down scrolls half a screen: ink drawn at the top of the screen lands lower on the page. */
    @Test
    fun navDownScrollsThePage() {
        val (activity, page) = openDayPage()
        page.binding.navDown.performClick()
        draw(page.binding.surfaceView, 100f to 20f, 140f to 20f)
        assertEquals(640f, savedStrokes(activity).single().strokePoints[0].y)
    }

    /** The week, month, quarter and year pages keep their ink in their own files, and next turns each by its own step. */
    @Test
    fun periodPagesKeepTheirInk() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun open(action: Int): SurfaceFragment {
            activity.navigate(action)
            shadowOf(Looper.getMainLooper()).idle()
            val page = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as SurfaceFragment
            val holder = shadowOf(page.binding.surfaceView).fakeSurfaceHolder
            holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 702, 600) }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
            return page
        }
        val steps = mapOf(R.id.action_to_calendar_week to LocalDate.now().plusWeeks(1), R.id.action_to_calendar_month to LocalDate.now().plusMonths(1),
            R.id.action_to_calendar_quarter to LocalDate.now().plusMonths(3), R.id.action_to_calendar_year to LocalDate.now().plusYears(1))
        for ((action, next) in steps) {
            draw(open(action).binding.surfaceView, 100f to 20f, 140f to 60f)
            val again = open(action)
            assertEquals(1, again.pageStrokes.size)
            activity.binding.mainToolbar.toolbarNext.performClick()
            assertEquals(next, again.currentDate)
            assertTrue(again.pageStrokes.isEmpty())
        }
    }

    /** A wobbly stroke whose pen rests at its end is replaced by a clean straight line. */
    @Test
    fun restingPenSnapsToALine() {
        val (activity, page) = openDayPage()
        val wobble = (0..9).map { 100f + it * 5f to if (it % 2 == 0) 20f else 21f }
        draw(page.binding.surfaceView, *(wobble + List(18) { 150f to 20f }).toTypedArray())
        val line = savedStrokes(activity).single().strokePoints
        assertEquals(1, line.map { it.y }.distinct().size)
        assertTrue(line.size < 28)
    }

    /** A long press on the pen offers the stamps; the flower stamps five petals and a centre round where the pen taps. */
    @Test
    fun flowerStamp() {
        val (activity, page) = openDayPage()
        page.binding.toolbarDrawing.toolbarPen.performLongClick()
        val offer = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        offer.listView.performItemClick(null, 1, 1)
        draw(page.binding.surfaceView, 120f to 100f, 120f to 100f)
        val petals = savedStrokes(activity)
        assertEquals(6, petals.size)
        assertTrue(petals.all { s -> s.strokePoints.all { kotlin.math.hypot(it.x - 240f, it.y - 200f) <= 60f * 0.86f } })
    }
}
