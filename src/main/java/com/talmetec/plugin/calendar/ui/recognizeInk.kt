package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer

/** OCR of the ink inside a rectangle: rasterize it with the module's renderer, then recognize it
 *  with the given credentials. */
private fun recognizeInk(strokes: List<Stroke>, box: RectF, credentials: Triple<String, String, String>): String? {
    val bmp = CalendarPdfRenderer.renderInk(strokes, box, 1200)
    // A null result from recognition is passed straight back to the caller.
    return VisionOcr.recognize(bmp, credentials.first, credentials.second, credentials.third)
}
