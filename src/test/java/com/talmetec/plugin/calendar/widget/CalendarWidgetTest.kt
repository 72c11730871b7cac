/*
 * Checks the three picture widget providers, and the text helpers behind them, against one saved
 * day file. Today's day holds two live tasks (one done), a task whose id is in deletedItemIds, and
 * a text note. Each provider is created through the shadow AppWidgetManager, and its bitmap must
 * be 250 pixels wide. The renderers are then asked directly for their lines.
 */
package com.talmetec.plugin.calendar.widget

import android.appwidget.AppWidgetManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.talmetec.R
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CalendarWidgetTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /** Each picture widget's update draws today from the day file: the task list and the tasks-and-notes lines. */
    @Test
    fun pictureWidgetsDrawTodayFromItsDayFile() {
        val root = LedgerPaths.documentsRoot(ctx)
        val service = CalendarDayService.create(ctx)
        val today = LocalDate.now()
        val day = service.load(root, today, null, Locale.US)
        day.ledgerItems.add(LedgerItem("t1", LedgerItem.Kind.TASK, "Call the plumber", Date()))
        day.ledgerItems.add(LedgerItem("t2", LedgerItem.Kind.TASK, "Pay rent", Date(), done = true))
        day.ledgerItems.add(LedgerItem("t3", LedgerItem.Kind.TASK, "Dropped", Date()))
        // t3 stays in ledgerItems, but listing its id in deletedItemIds must hide it: neither
        // expected list contains "Dropped".
        day.deletedItemIds.add("t3")
        day.textElements.add(TextElement(x = 0f, y = 0f, text = "Buy milk"))
        service.save(root, today, day)

        val manager = shadowOf(AppWidgetManager.getInstance(ctx))
        for (provider in listOf(CalendarWidgetProvider::class.java, TaskListWidgetProvider::class.java, TasksNotesWidgetProvider::class.java)) {
            // Every provider gets the same layout, and the lookup below relies on that layout
            // holding widget_page_image.
            val id = manager.createWidget(provider, R.layout.calendar_widget_layout)
            val image = manager.getViewFor(id).findViewById<ImageView>(R.id.widget_page_image)
            assertEquals(provider.simpleName, 250, (image.drawable as BitmapDrawable).bitmap.width)
        }
        // The task list keeps the done task with a ticked box, in insertion order.
        assertEquals(listOf("☐ Call the plumber", "☑ Pay rent"), ListWidgetRenderer.taskLines(ctx, today))
        // The tasks-and-notes mode leaves out the done "Pay rent" and lists the text element after
        // the open task.
        assertEquals(listOf("☐ Call the plumber", "Buy milk"), WidgetRenderer.lines(ctx, today, WidgetRenderer.Mode.TASKS_NOTES))
    }
}
