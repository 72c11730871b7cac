/*
 * Turns selected ink strokes into a term and an educate answer: the strokes' padded bounds are
 * rendered to a bitmap and read by VisionOcr, and only a non-blank reading reaches
 * LedgerChatService.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.chat.nw.LedgerChatService

/**
 * Reads the selected ink as a term via Vision and asks LedgerChatService.educate about it.
 * null = no term was read.
 */
internal class EducateOutcome(private val strokes: List<Stroke>, private val creds: Triple<String, String, String>) {
    suspend fun run(): Pair<String, LedgerChatService.Result>? {
        // Padding of 28 on each side keeps edge strokes off the raster border: for example, bounds
        // 100..300 become 72..328.
        val b = LedgerExtractor.boundsOf(strokes); val pad = 28f
        val r = RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad)
        val bmp = CalendarPdfRenderer.renderInk(strokes, r, 1600)
        val term = VisionOcr.recognize(bmp, creds.first, creds.second, creds.third)?.trim()
        // A null or blank reading stops here, so educate is never asked about an empty term.
        if (term.isNullOrBlank()) return null
        return term to LedgerChatService().educate(creds.first, creds.second, creds.third, term)
    }
}
