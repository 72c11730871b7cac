/*
 * Sorts ledger items newest first: compare swaps its arguments, so later date timestamps come
 * earlier.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import kotlin.comparisons.compareValues

internal class ContactItemByDateDesc<T> : Comparator<LedgerItem> {
    override fun compare(a: LedgerItem, b: LedgerItem): Int = compareValues(b.date.time, a.date.time)
}
