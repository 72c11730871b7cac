/*
 * Hides the loading indicator, then hands the loaded cloud item to the fragment.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem

internal fun finishCloudLoad(fragment: CalendarGoogleDriveSyncFragment, loadedItem: CalendarSyncItem) {
    fragment.hideLoading()
    fragment.cloudLoadResult(loadedItem)
}
