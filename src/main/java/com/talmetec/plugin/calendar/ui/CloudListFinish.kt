package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import java.io.IOException

internal fun showCloudListError(fragment: CalendarGoogleDriveSyncFragment, e: IOException) {
    // Reports the IOException through the same handler as other sync errors.
    fragment.showSyncError(e)
}

internal fun finishCloudList(fragment: CalendarGoogleDriveSyncFragment, calendarSyncItems: List<CalendarSyncItem>) {
    // The loading indicator is hidden before the list is handed over.
    fragment.hideLoading()
    fragment.cloudListResult(calendarSyncItems)
}
