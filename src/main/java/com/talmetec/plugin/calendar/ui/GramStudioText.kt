package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor

// Renders the selected strokes with some padding and runs OCR on the
// result; null when no credentials are given.
internal suspend fun gramStudioText(
    strokes: List<Stroke>,
    creds: Triple<String, String, String>?
): String? {
    val b = LedgerExtractor.boundsOf(strokes)
    // With 28 padding, bounds spanning 100 to 300 become 72 to 328.
    val pad = 28f
    val rect = RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad)
    // Rendering happens before the credentials check, so it runs even when null is returned.
    val bmp = CalendarPdfRenderer.renderInk(strokes, rect, 1600)
    return if (creds != null) {
        VisionOcr.recognize(
            bmp,
            creds.first,
            creds.second,
            creds.third
        )
    } else {
        null
    }
}
