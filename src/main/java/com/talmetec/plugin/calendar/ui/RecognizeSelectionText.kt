/*
 * Renders the selected ink strokes to a bitmap and reads their text with vision OCR, returning
 * null when no credentials are given.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import android.graphics.RectF

fun recognizeSelectionText(strokes: List<Stroke>, creds: Triple<String, String, String>?): String? {
    // The 28-unit pad on each side of the stroke bounds keeps edge ink inside the rendered image.
    val b = LedgerExtractor.boundsOf(strokes); val pad = 28f
    val bmp = CalendarPdfRenderer.renderInk(strokes, RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad), 1600)
    return creds?.let { VisionOcr.recognize(bmp, it.first, it.second, it.third) }
}
