package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.nw.LedgerTaskSync
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore

internal suspend fun placedGram(
  ctx: Context,
  m: InboxMessage,
  item: LedgerItem,
  service: CalendarDayService,
  file: java.io.File,
): Boolean? {
  // Starring comes first, so it persists even if loading or saving the day throws.
  InboxStore.setStarred(ctx, m, starred = true)
  // Add the item to today's day while holding that day's lock.
  val today = java.time.LocalDate.now()
  synchronized(DayLocks.locks.getOrPut(today.toString()) { Any() }) {
    val day = service.load(file, today, null, java.util.Locale.getDefault())
    day.ledgerItems += item
    service.save(file, today, day)
  }
  // Push the task unless the item is only proposed; a failed push is ignored.
  if (!item.proposed) runCatching { LedgerTaskSync.pushTask(ctx, item) }
  // Returns null when placing the star gram throws; the saved item and star remain.
  return runCatching { MailVerbs.placeMailStarGram(service, file, m, today) }.getOrNull()
}
