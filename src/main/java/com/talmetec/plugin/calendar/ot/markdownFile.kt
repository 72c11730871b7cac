/*
 * Writes the document to a title-named .md file in the exports directory and returns null if
 * anything fails.
 */
package com.talmetec.plugin.calendar.ot

import android.content.Context
import java.io.File

suspend fun markdownFile(ctx: Context, payload: LedgerSendExport.Payload, doc: String): File? =
    runCatching {
      File(
        LedgerSendExport.exportsDir(ctx), LedgerSendExport.safeName(payload.title) + ".md"
      ).apply { writeText(doc) }
    }.getOrNull()
