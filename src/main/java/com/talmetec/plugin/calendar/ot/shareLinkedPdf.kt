package com.talmetec.plugin.calendar.ot

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders the page as a PDF with the links found on it, tappable where they
 * could be placed, and hands the file to the system share sheet.
 */
suspend fun shareLinkedPdf(ctx: Context, payload: LedgerSendExport.Payload) {
  // Rendering is CPU work, so it runs on Default rather than IO.
  val bmp = withContext(Dispatchers.Default) { bitmapOf(payload) }
  if (bmp == null) { LedgerSendExport.toast(ctx, "This page is empty"); return }

  val result = withContext(Dispatchers.IO) { linkedPdfResult(payload, ctx, bmp) }
  // Recycled only once the PDF is rendered, so linkedPdfResult must not keep the bitmap.
  bmp.recycle()

  LedgerSendExport.toast(
    ctx,
    when {
      result.annotated ->
        "PDF · ${result.linkCount} tappable link(s)"
      // Links were found but none could be placed on the page.
      result.linkCount > 0 ->
        "PDF · links listed on the index page (not tappable)"
      else -> "PDF · no links found on this page"
    }
  )
  // The file is shared even when no links were found.
  LedgerSendExport.shareFile(ctx, result.file, "application/pdf", "Send PDF")
}
