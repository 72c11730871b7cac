package com.talmetec.plugin.calendar.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.RemoteViews
import com.talmetec.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The live task-checklist widget: a collection view whose rows come from
 * [TaskChecklistRemoteViewsFactory], with a header showing today's date.
 */
class TaskChecklistWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val rv = RemoteViews(context.packageName, R.layout.task_check_widget_layout)
            /* The adapter Intent's data is made unique per instance so instances don't share
             * one factory. */
            val svc = Intent(context, TaskChecklistWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Intent equality ignores extras, so without distinct data every instance would be
            // bound to one factory; toUri embeds the widget id into the data.
            svc.data = Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME))
            rv.setRemoteAdapter(R.id.task_check_widget_list, svc)
            rv.setEmptyView(R.id.task_check_widget_list, R.id.task_check_widget_empty)
            rv.setTextViewText(
                R.id.task_check_widget_count,
                LocalDate.now().format(DateTimeFormatter.ofPattern("EEE · MMM d")),
            )
            /* Header tap = open the app. */
            rv.setOnClickPendingIntent(R.id.task_check_widget_header, CalendarWidgetProvider.openAppIntent(context))
            /* The template the rows' fill-in intents complete, delivered to TaskDoneReceiver. */
            val template = Intent(context, TaskDoneReceiver::class.java)
            rv.setPendingIntentTemplate(
                R.id.task_check_widget_list,
                PendingIntent.getBroadcast(
                    context,
                    "taskChecklistRow".hashCode(),
                    template,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
                ),
            )
            appWidgetManager.updateAppWidget(appWidgetId, rv)
        }
        // Makes each instance's factory rerun onDataSetChanged, so rows reload on every update.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.task_check_widget_list)
    }
}
