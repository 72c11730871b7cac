package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.RectF

import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.ot.OnyxHwr
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.PanelOcr

/** Text of a fresh turn: with subject cards, their source material joined; otherwise the
 *  ink rendered and read by Vision OCR, then handwriting recognition, then panel OCR. */
internal suspend fun recognizeInk(
    subjects: List<ImageElement>?,
    appCtx: Context?,
    deltaCopy: List<Stroke>,
    f: CalendarDayFragment,
    creds: Triple<String, String, String>,
): String {
    // With subject cards the ink is never read; the cards' material alone becomes the turn text.
    if (!subjects.isNullOrEmpty()) {
        // Each card's source material; its card text when resolving fails.
        val cardOnly = subjects.joinToString("\n\n---\n\n") { card ->
            runCatching { f.resolveCardMaterial(card, creds) }.getOrElse { card.cardText }
        }.trim()
        return cardOnly
    }
    // An exception from bounds, rendering or OCR counts as no result and falls through to
    // handwriting recognition.
    val viaVision = runCatching {
        val rect = LedgerExtractor.boundsOf(deltaCopy).let { b ->
            val pad = 28f
            // 28 is added on every side, so a 100-wide stroke box renders 156 wide.
            RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad)
        }
        val png = CalendarPdfRenderer.renderInk(deltaCopy, rect, 1600)
        VisionOcr.recognize(png, creds.first, creds.second, creds.third)?.trim()
    }.getOrNull()
    // Only a null Vision result moves on; a blank one is returned as is.
    return viaVision
        ?: OnyxHwr.recognize(appCtx!!, deltaCopy)
        ?: PanelOcr.recognize(deltaCopy).trim()
}
