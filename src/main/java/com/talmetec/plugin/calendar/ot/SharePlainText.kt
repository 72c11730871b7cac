/*
 * Sends a page's text to other apps through a system chooser, with the title as subject, after
 * reading the text on the IO dispatcher.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sharePlainText(ctx: Context, payload: LedgerSendExport.Payload) {
    val body = withContext(Dispatchers.IO) { payload.text() }
    if (body.isBlank()) {
        LedgerSendExport.toast(ctx, "Nothing typed or recognised on this page")
        return
    }
    // Any exception from startActivity becomes the toast below instead of propagating;
    // FLAG_ACTIVITY_NEW_TASK lets the chooser start when ctx is not an Activity.
    val sent = runCatching {
        ctx.startActivity(Intent.createChooser(
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, payload.title)
                .putExtra(Intent.EXTRA_TEXT, body),
            "Send text",
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess
    if (!sent) LedgerSendExport.toast(ctx, "Nothing on this device can take text")
}
