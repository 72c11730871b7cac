/*
 * Item callback holding a fragment reference; each invoked item goes to askAboutItem.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

class AskAboutItemAction(private val fragment: LedgerItemsFragment) : (LedgerItem) -> Unit {
    override fun invoke(item: LedgerItem) {
        fragment.askAboutItem(item)
    }
}
