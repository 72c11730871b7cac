/*
 * Groups items by the day file they came from, then loads, edits and saves each day's document
 * under a per-day lock, so a failing day is logged and the remaining days continue.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.DayLocks
import timber.log.Timber
import java.io.File
import java.time.LocalDate
import java.util.Locale

internal suspend fun LedgerItemsFragment.deleteLedgerItemsSave(toDelete: List<LedgerItem>) {
  val root = documentsRoot()
  val byDay = LinkedHashMap<LocalDate, MutableList<LedgerItem>>()
  for (item in toDelete) {
    // Items with no recorded source day fall back to anchor, so they are deleted from that day's
    // document.
    val day = itemSourceDay[item.id] ?: anchor
    byDay.getOrPut(day) { mutableListOf() }.add(item)
  }
  for ((day, items) in byDay) {
    runCatching {
      // One lock per day keeps concurrent load/save of the same day file apart.
      synchronized(DayLocks.locks.getOrPut(day.toString()) { Any() }) {
        val doc = calendarDayService.load(root, day, null, Locale.getDefault())
        doc.deleteLedgerItems(items)
        calendarDayService.save(root, day, doc)
      }
    }.onFailure { exception -> Timber.w(exception, "ledger items: delete save failed") }
  }
}
