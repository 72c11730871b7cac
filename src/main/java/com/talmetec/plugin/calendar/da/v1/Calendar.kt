package com.talmetec.plugin.calendar.da.v1

import com.talmetec.plugin.teamdrawer.nw.domain.Stroke

/**
 * A legacy (v1) calendar page: one stroke list for the page and one for its notes.
 */
interface Calendar {
    val strokes: List<Stroke>
    val notesStrokes: List<Stroke>
}
