package com.talmetec.plugin.calendar.ot

import android.graphics.RectF

/** What a zone of a page holds: handwriting to read, or pictures (the Pickings sheet's body). */
enum class ZoneKind { TEXT, PICTURE }

/**
 * One zone of a note page, in page coordinates, as its template lays it out: the gratitude list's
 * five entries, the Pickings sheet's heading band, or a plain page's whole sheet. [aiPrompt], when
 * set, is answered over the zone's text each time it is read.
 */
data class PageZone(val id: String, val kind: ZoneKind, val rect: RectF, val aiPrompt: String? = null) {
    companion object {
        private const val RULE = 64f

        /** The zones of a page of [w] by [h] wearing the template [template]. */
        fun of(template: String, w: Float, h: Float): List<PageZone> = when (template) {
            NotePageTemplates.GRATITUDE -> (1..5).map { i -> PageZone("gratitude.$i", ZoneKind.TEXT, RectF(0f, RULE * (3 * i - 1), w, RULE * (3 * i + 2))) }
            NotePageTemplates.PICKINGS -> listOf(
                PageZone("heading", ZoneKind.TEXT, RectF(0f, 0f, w, RULE * 2)),
                PageZone("picks", ZoneKind.PICTURE, RectF(0f, RULE * 2, w, h)),
            )
            else -> listOf(PageZone("page", ZoneKind.TEXT, RectF(0f, 0f, w, h)))
        }
    }
}
