package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerEssay
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Send the page by e-mail to `to` through the connected site
 * ([LedgerEssay.send]) — `text` carries the recognized text, the PNG the
 * drawing. Returns the status to show.
 */
internal suspend fun promptEmailStatus(
    payload: LedgerSendExport.Payload,
    site: LedgerWebBridge.Config,
    to: String,
    ctx: Context,
): String {
    // The text is read once and reused for both the e-mail body and the PNG render.
    val text = payload.text()
    return LedgerEssay.send(
        site.site, site.user, site.pass, "email", payload.title, "", text,
        to, LedgerSendExport.pngOf(ctx, payload, text))
}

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
    ) { promptEmailStatus(payload, site, to, ctx) }
  LedgerSendExport.toast(ctx, status)
}
