/*
 * Runs placedGram on the IO dispatcher to star the message and add the ledger item to today's day,
 * then passes its result to onDone.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.mail.InboxMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun starToTodo(
  onDone: (Boolean?) -> Unit,
  ctx: Context,
  m: InboxMessage,
  item: LedgerItem,
  dayService: CalendarDayService,
  root: java.io.File,
) {
  val placed = withContext(Dispatchers.IO) { placedGram(ctx, m, item, dayService, root) }
  // onDone runs on the caller's dispatcher once the IO work has finished.
  onDone(placed)
}
