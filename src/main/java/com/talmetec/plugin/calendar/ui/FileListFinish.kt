/*
 * Hides the loading indicator, then delivers the collected file list, possibly empty, to the
 * fragment.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem

internal fun finishFileList(
    fragment: CalendarGoogleDriveSyncFragment,
    calendarSyncItems: List<CalendarSyncItem>,
) {
    fragment.hideLoading()
    fragment.fileListResult(calendarSyncItems)
}
