package com.talmetec.plugin.calendar.widget

/**
 * Calendar widget rendered in the tasks-and-notes mode.
 */
class TasksNotesWidgetProvider : CalendarWidgetProvider() {
    /**
     * Only the render mode differs from CalendarWidgetProvider.
     */
    override val mode: WidgetRenderer.Mode = WidgetRenderer.Mode.TASKS_NOTES
}
