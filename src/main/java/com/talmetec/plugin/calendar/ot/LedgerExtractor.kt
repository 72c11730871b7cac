package com.talmetec.plugin.calendar.ot

import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.UUID

/**
 * Tasks and events made from ink: the item stands where its ink stands on the page (the ink's
 * bounds and stroke ids), shown as that ink, with the text read from it.
 */
object LedgerExtractor {

    /** The box around [strokes]; empty when they hold no points. */
    fun boundsOf(strokes: List<Stroke>): RectF {
        val pts = strokes.flatMap { it.strokePoints }
        if (pts.isEmpty()) return RectF()
        return RectF(pts.minOf { it.x }, pts.minOf { it.y }, pts.maxOf { it.x }, pts.maxOf { it.y })
    }

    /**
     * An item of [kind] for the ink [strokes] reading [text] (its lines joined), due on [due]
     * (today when null); null when the text is blank.
     */
    fun itemWithText(strokes: List<Stroke>, kind: LedgerItem.Kind, text: String, source: String, due: LocalDate?): LedgerItem? {
        val line = text.lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString(" ")
        if (line.isEmpty()) return null
        val b = boundsOf(strokes)
        return LedgerItem(
            id = UUID.randomUUID().toString(),
            kind = kind,
            text = line,
            date = Date.from((due ?: LocalDate.now()).atStartOfDay(ZoneId.systemDefault()).toInstant()),
            left = b.left, top = b.top, right = b.right, bottom = b.bottom,
            strokeIds = strokes.map { it.strokeId.toString() }.toMutableList(),
            display = LedgerItem.Display.INK,
            source = source,
        )
    }

    /** The local parse: the ink read by the handwriting recogniser on the device. */
    suspend fun extractStrokes(strokes: List<Stroke>, kind: LedgerItem.Kind, source: String, due: LocalDate?): LedgerItem? =
        if (strokes.isEmpty()) null
        else itemWithText(strokes, kind, runCatching { PanelOcr.recognize(strokes) }.getOrDefault(""), source, due)
}
