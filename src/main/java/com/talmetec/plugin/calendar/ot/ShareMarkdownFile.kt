/*
 * Turns a page's text into a markdown document, writes it to a file on the IO dispatcher and
 * shares it, toasting instead on blank text or a failed write.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareMarkdownFile(ctx: Context, payload: LedgerSendExport.Payload) {
    val body = withContext(Dispatchers.IO) { payload.text() }
    if (body.isBlank()) {
        LedgerSendExport.toast(ctx, "Nothing typed or recognised on this page")
        return
    }
    // A blank title drops the heading line entirely, so the file starts with the body.
    val doc = if (payload.title.isBlank()) body else "# ${payload.title}\n\n$body"

    val file = withContext(Dispatchers.IO) { markdownFile(ctx, payload, doc) }
    if (file == null) {
        LedgerSendExport.toast(ctx, "Couldn't write the markdown file")
        return
    }
    LedgerSendExport.shareFile(ctx, file, "text/markdown", "Send markdown")
}
