/*
 * Holds one calendar date with a locale and two stroke lists, which default to the JVM's default
 * locale and to empty lists, and is serialized by a generated Moshi adapter.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.util.Locale

@JsonClass(generateAdapter = true)
data class CalendarDay(
    val year: Int,
    val month: Int,
    val day: Int,
    val locale: Locale = Locale.getDefault(),
    override val strokes: List<Stroke> = emptyList(),
    override val notesStrokes: List<Stroke> = emptyList(),
) : Calendar
