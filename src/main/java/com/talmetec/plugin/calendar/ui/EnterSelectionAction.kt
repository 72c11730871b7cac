/*
 * No-argument callback that calls the held fragment's onEnterSelection each time invoked.
 */
package com.talmetec.plugin.calendar.ui

class EnterSelectionAction(private val fragment: LedgerItemsFragment) : () -> Unit {
    override fun invoke() {
        fragment.onEnterSelection()
    }
}
