package com.talmetec.plugin.calendar.widget

import android.content.Intent
import android.widget.RemoteViewsService

/** Serves the task checklist widget's rows from [TaskChecklistRemoteViewsFactory]. */
class TaskChecklistWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = TaskChecklistRemoteViewsFactory(applicationContext)
}
