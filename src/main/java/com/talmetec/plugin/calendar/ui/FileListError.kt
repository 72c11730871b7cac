/*
 * Passes a file-listing IOException to the fragment's shared sync-error display.
 */
package com.talmetec.plugin.calendar.ui

import java.io.IOException

internal fun showFileListError(fragment: CalendarGoogleDriveSyncFragment, e: IOException) {
    fragment.showSyncError(e)
}
