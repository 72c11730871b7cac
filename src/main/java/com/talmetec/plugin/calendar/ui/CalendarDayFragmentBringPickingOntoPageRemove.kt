package com.talmetec.plugin.calendar.ui

import android.content.Context

/**
 * Remove the inbox original of a placed picking from disk.
 */
internal suspend fun CalendarDayFragment.removeInboxOriginalFromDisk(appCtx: Context, p: CalendarDayFragment.PickingGram) {
    // Does disk I/O; the caller runs it on Dispatchers.IO.
    removeInboxOriginalOnDisk(appCtx, p)
}
