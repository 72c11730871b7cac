/*
 * Turns the fragment's assign action into a callable that can be stored or passed as a function.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

/** Function reference to [LedgerItemsFragment.assign]. */
internal class AssignReference(private val fragment: LedgerItemsFragment) : (LedgerItem) -> Unit {
        /**
         * Forwards the item unchanged.
         */
        override fun invoke(item: LedgerItem) = fragment.assign(item)
}
