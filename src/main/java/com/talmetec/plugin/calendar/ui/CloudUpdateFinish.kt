/*
 * Hides the loading indicator, then hands the updated cloud item back to the fragment.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem

internal fun finishCloudUpdate(fragment: CalendarGoogleDriveSyncFragment, calendarSyncItem: CalendarSyncItem) {
    fragment.hideLoading()
    fragment.cloudUpdateResult(calendarSyncItem)
}
