/*
 * Keeps one legacy month page as JSON: its year, month and locale, plus the two stroke lists the
 * v1 Calendar interface requires.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonClass
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.util.Locale

/**
 * When JSON leaves out a field with a default, it reads as the device's current locale or an empty
 * stroke list.
 */
@JsonClass(generateAdapter = true)
data class CalendarMonth(
    val year: Int,
    val month: Int,
    val locale: Locale = Locale.getDefault(),
    override val strokes: List<Stroke> = emptyList(),
    override val notesStrokes: List<Stroke> = emptyList()
) : Calendar
