/*
 * Renders the strokes' padded bounds to a bitmap and returns VisionOcr's trimmed reading, with no
 * fallback reader.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor

/**
 * Find-in-the-ledger: reads the handwritten term via Vision. Returns the recognized term, or null.
 */
internal class FindInLedgerTerm(private val strokes: List<Stroke>, private val creds: Triple<String, String, String>) {
    suspend fun run(): String? {
        val b = LedgerExtractor.boundsOf(strokes); val pad = 28f
        val r = RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad)
        val bmp = CalendarPdfRenderer.renderInk(strokes, r, 1600)
        // A blank reading comes back as an empty string, not null, and any exception from
        // rendering or OCR propagates to the caller.
        return VisionOcr.recognize(bmp, creds.first, creds.second, creds.third)?.trim()
    }
}
