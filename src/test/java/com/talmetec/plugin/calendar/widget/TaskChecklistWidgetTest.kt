/*
 * Exercises the task checklist widget from its provider, through its RemoteViews factory, to the
 * tick receiver. Two day files are written: today's, and one from two days back. The factory is
 * refreshed and each row is rendered to read its text. An older task whose text differs from
 * today's only in case and a trailing period appears once, and older open tasks follow a separator
 * row. A "done" broadcast must queue today's task and remove its row on the next refresh.
 */
package com.talmetec.plugin.calendar.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import com.talmetec.R
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.TaskDoneQueue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TaskChecklistWidgetTest {

    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * Adds each (id, text) pair as a task to whatever the day file already holds, then saves it.
     */
    private fun writeDay(date: LocalDate, vararg tasks: Pair<String, String>) {
        val service = CalendarDayService.create(ctx)
        val root = LedgerPaths.documentsRoot(ctx)
        val day = service.load(root, date, null, Locale.US)
        tasks.forEach { (id, text) -> day.ledgerItems.add(LedgerItem(id, LedgerItem.Kind.TASK, text, Date())) }
        service.save(root, date, day)
    }

    /** The checklist lists today's open tasks, then older ones once each; a tick queues the task and drops its row. */
    @Test
    fun listsOpenTasksAndQueuesATick() {
        val today = LocalDate.now()
        writeDay(today, "a" to "Call the plumber")
        // "call the plumber." differs from today's task only in case and the period, and it is
        // absent from the rows below, so the two count as one task.
        writeDay(today.minusDays(2), "b" to "call the plumber.", "c" to "File taxes")

        val manager = shadowOf(AppWidgetManager.getInstance(ctx))
        val id = manager.createWidget(TaskChecklistWidgetProvider::class.java, R.layout.task_check_widget_layout)
        assertEquals("Tasks", (manager.getViewFor(id).findViewById<android.view.ViewGroup>(R.id.task_check_widget_header).getChildAt(0) as TextView).text)

        // The service is built and created through Robolectric. Its factory is asked for the
        // widget id just created, as a widget host would ask.
        val factory = Robolectric.buildService(TaskChecklistWidgetService::class.java).create().get()
            .onGetViewFactory(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        fun rows(): List<String> {
            // onDataSetChanged must run before count and getViewAt, or the factory would still
            // hold the rows from before the tick.
            factory.onDataSetChanged()
            return (0 until factory.count).map {
                factory.getViewAt(it).apply(ctx, FrameLayout(ctx)).findViewById<TextView>(R.id.task_row_text).text.toString()
            }
        }
        assertEquals(listOf("Call the plumber", "— still open —", "File taxes"), rows())

        // The receiver is called directly with the extras it reads: the action, the date as
        // LocalDate.toString gives it, and the task id.
        TaskDoneReceiver().onReceive(ctx, Intent(ctx, TaskDoneReceiver::class.java)
            .putExtra("taskAction", "done").putExtra("taskDate", today.toString()).putExtra("taskId", "a"))
        assertEquals(listOf(TaskDoneQueue.Entry(today, "a")), TaskDoneQueue.pending(ctx))
        // Today's row is gone while the tick is only queued, so the list must be reading the
        // pending queue as well as the day files.
        assertEquals(listOf("— still open —", "File taxes"), rows())
    }
}
