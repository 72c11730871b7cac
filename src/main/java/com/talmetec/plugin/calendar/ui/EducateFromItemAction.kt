/*
 * Item callback holding a fragment reference; each invoked item is passed to educateFromItem.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

class EducateFromItemAction(private val fragment: LedgerItemsFragment) : (LedgerItem) -> Unit {
    override fun invoke(item: LedgerItem) {
        fragment.educateFromItem(item)
    }
}
