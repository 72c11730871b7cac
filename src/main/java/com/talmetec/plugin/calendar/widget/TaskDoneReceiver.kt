package com.talmetec.plugin.calendar.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.talmetec.R
import com.talmetec.plugin.calendar.ot.TaskDoneQueue
import com.talmetec.ui.main.MainActivity
import java.time.LocalDate

/**
 * Takes the task checklist widget's row taps: a tick ("done") queues the task's done-mark in
 * [TaskDoneQueue] and reloads the rows, which leave it out; a row tap ("open") opens the app.
 */
class TaskDoneReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val date = intent.getStringExtra("taskDate")?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return
        when (intent.getStringExtra("taskAction")) {
            "done" -> {
                val id = intent.getStringExtra("taskId")?.takeIf { it.isNotEmpty() } ?: return
                TaskDoneQueue.add(context, date, id)
                val manager = AppWidgetManager.getInstance(context)
                val ids = manager.getAppWidgetIds(ComponentName(context, TaskChecklistWidgetProvider::class.java))
                manager.notifyAppWidgetViewDataChanged(ids, R.id.task_check_widget_list)
            }
            "open" -> context.startActivity(
                Intent(context, MainActivity::class.java).putExtra("taskDate", date.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            )
        }
    }
}
