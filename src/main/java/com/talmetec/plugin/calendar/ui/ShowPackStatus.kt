/*
 * Shows a status message on the fragment's root view, only while it is added.
 */
package com.talmetec.plugin.calendar.ui

internal fun showPackStatus(fragment: CalendarDayFragment, status: String) {
    if (fragment.isAdded) fragment.showMessage(status, fragment.binding.root)
}
