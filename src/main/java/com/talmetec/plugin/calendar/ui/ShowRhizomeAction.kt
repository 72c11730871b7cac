package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

/**
 * Item callback forwarding to showRhizome; keeps a fragment reference.
 */
class ShowRhizomeAction(private val fragment: LedgerItemsFragment) : (LedgerItem) -> Unit {
    override fun invoke(item: LedgerItem) {
        fragment.showRhizome(item)
    }
}
