/*
 * Renders a square quote card from a log item's title and text, and A/V items get a marker and a
 * fallback title.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.nw.Transcribe
import com.talmetec.plugin.calendar.ot.QuoteCardRenderer
import java.io.File

/** Square quote card for a log item; an audio transcript replaces the item body when present. */
internal suspend fun renderPickingBitmap(item: LogItem, fragment: ReadingLogFragment): Bitmap {
    val transcript = item.audioPath?.let { Transcribe.audio(fragment.requireContext(), File(it)) }
    val main = if (item.origin == LogOrigin.AV) {
        "\uD83C\uDFAC " + item.title.ifBlank { "A/V pick" }
    } else {
        item.title
    }
    // Blank parts are dropped and the rest are joined by a blank line, and if nothing is left the
    // card reads A/V pick.
    val lines = listOf(main, transcript ?: item.body)
        .filter { it.isNotBlank() }
        .joinToString("\n\n")
        .ifBlank { "A/V pick" }
    return QuoteCardRenderer.render(
        lines,
        null,
        null,
        QuoteCardRenderer.Format.SQUARE.w,
        QuoteCardRenderer.Format.SQUARE.h,
    )
}
