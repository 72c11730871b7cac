/*
 * Renders a page to PNG bytes, writes them into the exports directory under a name made from the
 * title, and shares that file.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun sharePng(ctx: Context, payload: LedgerSendExport.Payload) {
    val bytes = withContext(Dispatchers.IO) { LedgerSendExport.pngOf(ctx, payload) }
    // A null result from pngOf is reported as an empty page.
    if (bytes == null) {
        LedgerSendExport.toast(ctx, "This page is empty")
        return
    }
    val file = File(LedgerSendExport.exportsDir(ctx),
        "${LedgerSendExport.safeName(payload.title)}.png")
    withContext(Dispatchers.IO) { file.writeBytes(bytes) }
    LedgerSendExport.shareFile(ctx, file, "image/png", "Send page")
}
