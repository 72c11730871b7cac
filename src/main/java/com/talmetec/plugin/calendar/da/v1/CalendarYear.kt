/*
 * Holds one calendar year with a locale and two stroke lists; locale defaults to the JVM default,
 * and both lists default to empty.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.util.Locale

@JsonClass(generateAdapter = true)
data class CalendarYear(
    val year: Int,
    val locale: Locale = Locale.getDefault(),
    override val strokes: List<Stroke> = emptyList(),
    override val notesStrokes: List<Stroke> = emptyList(),
) : Calendar
