/*
 * Turns each page's text, label and strokes into one block of its non-blank parts, then joins the
 * blocks. The recognizers are chained with the elvis operator, so each one runs only when the one
 * before it returns null.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.ot.OnyxHwr
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.PanelOcr

/**
 * Joins each page's two text parts and its recognized ink into one text. Ink is read by vision OCR
 * when AI credentials exist, else by on-device handwriting recognition, else by panel OCR.
 */
internal class DispatchPagesText(
    private val fragment: CalendarDayFragment,
    private val perPage: List<Triple<String, String, List<Stroke>>>,
) {
    suspend fun run(): String {
        val creds = fragment.aiCreds()
        val pages = perPage.map { (pageText, pageLabel, strokes) ->
            buildList {
                if (pageText.isNotBlank()) add(pageText)
                if (pageLabel.isNotBlank()) add(pageLabel)
                if (strokes.isNotEmpty()) {
                    // A blank but non-null vision result does not fall through to the other
                    // recognizers; only null does. Only the last fallback is trimmed here.
                    val ocr = creds?.let { c ->
                        val pad = 28f
                        val rb = LedgerExtractor.boundsOf(strokes)
                        // Widens the stroke bounds by the pad on every side, leaving a margin
                        // around the outermost ink. For example, a left edge of 100 becomes 72.
                        val region = RectF(rb.left - pad, rb.top - pad, rb.right + pad, rb.bottom + pad)
                        val png = CalendarPdfRenderer.renderInk(strokes, region, 1600)
                        VisionOcr.recognize(png, c.first, c.second, c.third)?.trim()
                    } ?: OnyxHwr.recognize(fragment.requireContext().applicationContext, strokes)
                         ?: PanelOcr.recognize(strokes).trim()
                    if (ocr.isNotBlank()) add(ocr)
                }
            }.joinToString("\n\n")
        }
        // Blank pages are dropped. Pages and parts share the same blank-line separator, so page
        // boundaries can't be told apart in the output, and an empty page list gives an empty
        // string.
        return pages.filter { it.isNotBlank() }.joinToString("\n\n").trim()
    }
}
