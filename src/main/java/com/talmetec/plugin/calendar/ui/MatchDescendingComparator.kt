/*
 * Sorts log items by their LedgerSearch.matches result on title, highest first.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerSearch

internal class MatchDescendingComparator(private val toks: List<String>) : Comparator<LogItem> {
  override fun compare(a: LogItem, b: LogItem): Int {
    // Passing b first reverses the order.
    return compareValues(LedgerSearch.matches(toks, b.title), LedgerSearch.matches(toks, a.title))
  }
}
