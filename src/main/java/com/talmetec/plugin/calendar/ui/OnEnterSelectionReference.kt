/*
 * Exposes the fragment's selection-entry step as a no-argument function.
 */
package com.talmetec.plugin.calendar.ui

/** Function reference to [LedgerItemsFragment.onEnterSelection]. */
internal class OnEnterSelectionReference(private val fragment: LedgerItemsFragment) : () -> Unit {
        override fun invoke() = fragment.onEnterSelection()
}
