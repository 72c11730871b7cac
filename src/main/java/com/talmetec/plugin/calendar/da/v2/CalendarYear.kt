/*
 * The v2 page for a whole year, with the per-style strokes and values, note strokes, text elements
 * and timestamps every Calendar page has.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import java.util.Date
import java.util.Locale

/**
 * Each field but year has a default, so JSON holding only the year reads as an empty page.
 */
@JsonClass(generateAdapter = true)
data class CalendarYear(
  val year: Int,
  val locale: Locale = Locale.getDefault(),
  override var calendarStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var calendarValues: MutableMap<String, Map<String, Float?>> = mutableMapOf(),
  override var noteStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var textElements: MutableList<TextElement> = mutableListOf(),
  override var created: Date? = null,
  override var updated: Date? = null
): Calendar
