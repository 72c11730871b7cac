package com.talmetec.plugin.calendar.ui

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.ot.OnyxHwr
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.PanelOcr

/**
 * Reads the handwritten ink of a drive-by note as text. [VisionOcr] reads a padded raster of the
 * strokes (1600 px); when that fails or reads nothing, [OnyxHwr] is tried, then [PanelOcr] as the
 * last fallback.
 */
internal class DriveBySynthInkText(private val fragment: CalendarDayFragment, private val strokes: List<Stroke>, private val creds: Triple<String, String, String>) {
    suspend fun run(): String? {
        // Pads the stroke bounds by 28 on every side (a 100×40 box becomes 156×96). Any throw here
        // counts as no reading, so the next recognizer is tried.
        val viaVision = try { val b = LedgerExtractor.boundsOf(strokes); val pad = 28f; val r = RectF(b.left - pad, b.top - pad, b.right + pad, b.bottom + pad); val bmp = CalendarPdfRenderer.renderInk(strokes, r, 1600); VisionOcr.recognize(bmp, creds.first, creds.second, creds.third)?.trim() } catch (e: Throwable) { null }
        if (viaVision != null) return viaVision
        // requireContext throws when the fragment is detached, and nothing here catches it.
        val viaHwr = OnyxHwr.recognize(fragment.requireContext().applicationContext, strokes); if (viaHwr != null) return viaHwr
        // Not guarded, so a PanelOcr failure reaches the caller.
        return PanelOcr.recognize(strokes).trim()
    }
}
