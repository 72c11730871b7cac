/*
 * Runs placeInAllPicks on the IO dispatcher and passes its result to onDone; a missing day service
 * or root skips the call.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.mail.InboxMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun intoAllPicks(
  onDone: (Boolean?) -> Unit,
  message: InboxMessage,
  dayService: CalendarDayService?,
  root: java.io.File?,
  ctx: Context,
) {
  // Either null argument returns null from the withContext block, so onDone receives null.
  val placed =
      withContext(Dispatchers.IO) { placeInAllPicks(message, dayService ?: return@withContext null, root ?: return@withContext null, ctx) }
  onDone(placed)
}
