/*
 * No-argument callback that calls the held fragment's updateSelectionBar each time invoked.
 */
package com.talmetec.plugin.calendar.ui

class UpdateSelectionBarAction(private val fragment: LedgerItemsFragment) : () -> Unit {
    override fun invoke() {
        fragment.updateSelectionBar()
    }
}
