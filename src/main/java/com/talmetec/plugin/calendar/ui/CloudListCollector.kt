/*
 * Appends the presenter's cloud entries to the caller's list, shows an IOException on the main
 * thread, then hands the list to the fragment there.
 */
package com.talmetec.plugin.calendar.ui

import com.google.api.services.drive.Drive
import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/** Gathers the cloud file list, then reports the outcome on the main thread. */
internal suspend fun collectCloudList(
    calendarSyncItems: MutableList<CalendarSyncItem>,
    presenter: CalendarGoogleDriveSyncPresenter,
    driveService: Drive,
    fragment: CalendarGoogleDriveSyncFragment,
) {
    try {
        try {
            calendarSyncItems.addAll(presenter.cloudList(driveService))
        } catch (exception: IOException) {
            withContext(Dispatchers.Main) { showCloudListError(fragment, exception) }
        }
    } finally {
        // Also runs after any exception, so the fragment gets the list even when fetching failed.
        withContext(Dispatchers.Main) { finishCloudList(fragment, calendarSyncItems) }
    }
}
