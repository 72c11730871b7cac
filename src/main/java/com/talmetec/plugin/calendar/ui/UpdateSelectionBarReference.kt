/*
 * Wraps the selection bar refresh as a no-argument callable that holds the fragment.
 */
package com.talmetec.plugin.calendar.ui

/** Function reference to [LedgerItemsFragment.updateSelectionBar]. */
internal class UpdateSelectionBarReference(private val fragment: LedgerItemsFragment) : () -> Unit {
        override fun invoke() = fragment.updateSelectionBar()
}
