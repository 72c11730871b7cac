package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.graphics.Bitmap
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.ui.plugin.OcrModel
import java.io.File

internal suspend fun linkedPdfResult(
  payload: LedgerSendExport.Payload,
  ctx: Context,
  bmp: Bitmap
): LedgerLinkedPdf.Result {
  val text = payload.text()
  // Mutable so URLs found by Vision can be appended after the text ones.
  val urls = LedgerLinkedPdf.urlsIn(text).toMutableList()

  // With AI credentials, Vision also locates links on the page image;
  // any it finds that the text lacks are added to the list.
  val creds = AiCreds.get(ctx)
  val boxes = if (creds != null) {
    // A stored override, when present, replaces the model from the credentials.
    val model = OcrModel.override(ctx, creds.first) ?: creds.third
    val found = VisionOcr.recognizeUrlBoxes(bmp, creds.first, creds.second, model)
    // Skips duplicates, so text URLs keep their place ahead of Vision-only ones.
    for (u in found.keys) if (u !in urls) urls.add(u)
    found
  } else emptyMap()

  val stamp = LedgerSendExport.provenanceOf(ctx, payload, text)
    .copy(links = urls.take(8))
  return LedgerLinkedPdf.render(
    ctx, payload.title, bmp, urls, boxes,
    File(LedgerSendExport.exportsDir(ctx), LedgerSendExport.safeName(payload.title) + ".pdf"),
    stamp
  )
}
