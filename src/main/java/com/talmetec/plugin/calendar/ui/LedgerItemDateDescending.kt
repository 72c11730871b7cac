/*
 * Orders ledger items newest first by comparing date.time with the arguments swapped.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem

internal class LedgerItemDateDescending : Comparator<LedgerItem> {

  override fun compare(a: LedgerItem, b: LedgerItem): Int {
    return compareValues(b.date.time, a.date.time)
  }

}
