package com.talmetec.plugin.calendar.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ListView
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate
import java.util.Date

/** The day page's jobs on lassoed ink and on the text of its pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DayPageInkTest {

    private fun open(): Pair<MainActivity, CalendarDayFragment> {
        val activity = LedgerScreens.start()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.fragmentManager.findFragmentById(R.id.fragmentContent) as CalendarDayFragment
        val holder = shadowOf(page.binding.surfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder); it.surfaceChanged(holder, 0, 702, 600) }
        shadowOf(Looper.getMainLooper()).idle()
        return activity to page
    }

    private fun draw(page: CalendarDayFragment, vararg points: Pair<Float, Float>) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            page.binding.surfaceView.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 20L, action, x, y, 0))
        }
    }

    /** Lassoes the ink drawn so far and long-presses the lasso for what it can become. */
    private fun lassoAndHold(page: CalendarDayFragment) {
        page.binding.toolbarDrawing.toolbarLasso.performClick()
        draw(page, 60f to 5f, 200f to 5f, 200f to 120f, 60f to 120f, 60f to 5f)
        page.binding.toolbarDrawing.toolbarLasso.performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun chooseRow(index: Int) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val list = generateSequence(listOf(dialog.window!!.decorView)) { level ->
            level.filterIsInstance<ViewGroup>().flatMap { g -> (0 until g.childCount).map(g::getChildAt) }.ifEmpty { null }
        }.flatten().filterIsInstance<ListView>().first { it.adapter != null }
        list.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A "+" in the lasso becomes a task of the day, once confirmed, saved in the day's file. */
    @Test
    fun lassoedInkBecomesATask() {
        val (activity, page) = open()
        draw(page, 120f to 20f, 120f to 40f, 120f to 60f)
        draw(page, 100f to 40f, 120f to 40f, 140f to 40f)
        lassoAndHold(page)
        chooseRow(0)
        LedgerScreens.waitFor("the confirmation") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        LedgerScreens.waitFor("the task") { LedgerScreens.day(activity, LocalDate.now()).ledgerItems.isNotEmpty() }
        val item = LedgerScreens.day(activity, LocalDate.now()).ledgerItems.single()
        assertEquals(LedgerItem.Kind.TASK to "+", item.kind to item.text)
    }

    /** A written "1" is looked up among the ledger's items; the hit's row opens its day. */
    @Test
    fun findInTheLedgerOpensTheHitsDay() {
        val (activity, page) = open()
        val then = LocalDate.now().minusDays(9)
        LedgerScreens.writeDay(activity, then) { ledgerItems.add(LedgerItem("r1", LedgerItem.Kind.TASK, "Book room 1", Date())) }
        draw(page, 120f to 20f, 120f to 60f, 120f to 100f)
        lassoAndHold(page)
        chooseRow(2)
        LedgerScreens.waitFor("the hits") { (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).isShowing }
        chooseRow(0)
        LedgerScreens.waitFor("the hit's day") { (activity.fragmentManager.findFragmentById(R.id.fragmentContent) as? CalendarDayFragment)?.currentDate == then }
    }

    /** The send menu's "Text of all the day's pages" shares the typed text and what the ink reads. */
    @Test
    fun textOfAllPagesIsSharedAsPlainText() {
        val (activity, page) = open()
        page.calendarDay.textElements.add(TextElement(x = 0f, y = 0f, text = "Milk", pageKey = "3"))
        draw(page, 120f to 20f, 120f to 40f, 120f to 60f)
        draw(page, 100f to 40f, 120f to 40f, 140f to 40f)
        page.binding.root.findViewById<android.view.View>(R.id.export_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        chooseRow(9)
        var sent: Intent? = null
        LedgerScreens.waitFor("the shared text") { sent = shadowOf(activity).nextStartedActivity; sent != null }
        val text = (sent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, "+" in text && "Milk" in text)
    }
}
