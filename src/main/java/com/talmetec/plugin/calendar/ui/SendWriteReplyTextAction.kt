package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.WriteDraftStore

/**
 * Resolves the text part of a reply body: the saved Write buffer (markdown) wins; failing that the page's
 * OCR text; failing that the non-blank typed-box passages.
 */
internal class SendWriteReplyTextAction(
    private val ctx: Context,
    private val fragment: CalendarDayFragment,
    private val pageKey: String
) {

    suspend fun run(): String {
        // The page's buffer (markdown), else the ink's OCR, else the typed boxes.
        val saved = WriteDraftStore.draft(ctx, fragment.currentDate, pageKey)
        return when {
            // A saved buffer that is blank counts as absent and falls through to OCR.
            saved != null && saved.markdown.isNotBlank() -> saved.markdown
            else -> {
                val creds = fragment.aiCreds()
                // OCR is attempted only when aiCreds() returns credentials. A null OCR result also
                // falls back to the typed boxes.
                val ocr = creds?.let { fragment.pageOcrText(it) }
                // This may produce an empty string when no box has text.
                ocr ?: fragment.currentTextElements().filter { it.text.isNotBlank() }
                    .joinToString("\n\n") { it.text.trim() }
            }
        }
    }

}
