package com.talmetec.plugin.calendar.ui

internal class MillisDescendingComparator(private val previous: Comparator<LogItem>) : Comparator<LogItem> {
  override fun compare(a: LogItem, b: LogItem): Int {
    val primary = previous.compare(a, b)
    // Ties under the previous order go newest first, with the larger millis ahead.
    return if (primary != 0) primary else compareValues(b.millis, a.millis)
  }
}
