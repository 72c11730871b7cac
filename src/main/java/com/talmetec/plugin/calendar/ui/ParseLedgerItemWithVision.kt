package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor

/** Vision OCR parse of ink strokes; returns null when no AI credentials are set or no text was read. */
internal fun parseLedgerItemWithVision(
    fragment: CalendarDayFragment,
    strokes: List<Stroke>,
    kind: LedgerItem.Kind,
    visionSource: String
): LedgerItem? {
    // Without credentials, nothing is rendered or sent to OCR.
    val creds = fragment.aiCreds() ?: return null
    val b = LedgerExtractor.boundsOf(strokes); val pad = 28f
    val bmp = CalendarPdfRenderer.renderInk(strokes, RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad), 1600)
    val t = VisionOcr.recognize(bmp, creds.first, creds.second, creds.third)
    // Blank OCR text yields null so the caller can fall back; non-blank text is trimmed first.
    return if (t.isNullOrBlank()) null
    else LedgerExtractor.itemWithText(strokes, kind, t.trim(), visionSource, fragment.dueDate())
}
