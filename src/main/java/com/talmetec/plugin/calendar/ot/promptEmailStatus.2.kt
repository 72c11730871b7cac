package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Works out the send status off the main thread, then shows it as a toast. */
internal suspend fun promptEmailStatus(
  ctx: Context,
  payload: LedgerSendExport.Payload,
  site: LedgerWebBridge.Config,
  to: String
) {
  // Runs the status check on the IO dispatcher; the toast comes after, on the caller's context.
  val status =
    withContext(
      Dispatchers.IO
    ) { statusForPromptEmail(payload, site, to, ctx) }
  LedgerSendExport.toast(ctx, status)
}
