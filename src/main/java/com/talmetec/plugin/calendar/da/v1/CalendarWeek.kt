/*
 * Quarter-style calendar data for a week, serialized by a generated Moshi adapter. When omitted,
 * locale defaults to the JVM default locale and both stroke lists default to empty.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.util.Locale

@JsonClass(generateAdapter = true)
data class CalendarWeek(
    var year: Int,
    var weekOfYear: Int,
    val locale: Locale = Locale.getDefault(),
    override val strokes: List<Stroke> = emptyList(),
    override val notesStrokes: List<Stroke> = emptyList()
) : Calendar
