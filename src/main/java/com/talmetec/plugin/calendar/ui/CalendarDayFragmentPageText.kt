package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.ui.plugin.SurfaceFragment

/** Renders the page's strokes (1404×1872 page, 2000 px) and reads them back
 *  as text with VisionOcr. */
internal suspend fun recognizePageText(
    strokes: List<Stroke>,
    creds: Triple<String, String, String>
): String {
    val page = RectF(0f, 0f, SurfaceFragment.PAGE_W, SurfaceFragment.PAGE_H)
    val bmp = CalendarPdfRenderer.renderInk(strokes, page, 2000)
    // The triple is passed by position, so its order must match VisionOcr.recognize's three
    // credential parameters.
    return VisionOcr.recognize(bmp, creds.first, creds.second, creds.third).orEmpty()
}
