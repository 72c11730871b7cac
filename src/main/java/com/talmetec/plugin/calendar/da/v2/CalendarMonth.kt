/*
 * Holds one month's calendar page: the year, month and locale, plus strokes, values and note
 * strokes in maps keyed by string, text elements, and timestamps. Moshi generates its JSON
 * adapter. deepCopy gives an independent copy, and convert migrates a v1 month into this form.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class CalendarMonth(
  val year: Int,
  val month: Int,
  val locale: Locale = Locale.getDefault(),
  override var calendarStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var calendarValues: MutableMap<String, Map<String, Float?>> = mutableMapOf(),
  override var noteStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var textElements: MutableList<TextElement> = mutableListOf(),
  override var created: Date? = null,
  override var updated: Date? = null
): Calendar {

  /**
   * The collections go through the Calendar copy helpers so that edits to the copy do not reach
   * the original; created and updated are not passed, so the copy has null timestamps.
   */
  fun deepCopy(): CalendarMonth {
    return CalendarMonth(
      year = year,
      month = month,
      locale = locale,
      calendarStrokes = Calendar.strokesDeepCopy(calendarStrokes),
      calendarValues = Calendar.valuesDeepCopy(calendarValues),
      noteStrokes = Calendar.strokesDeepCopy(noteStrokes),
      textElements = Calendar.textElementsDeepCopy(textElements)
    )
  }

  companion object {
    /**
     * v1 strokes go under DEFAULT_STYLE, v1 note strokes go under the key "0", and calendarValues
     * gets an empty map for DEFAULT_STYLE, while textElements and the timestamps keep their
     * defaults.
     */
    fun convert(v1: com.talmetec.plugin.calendar.da.v1.CalendarMonth) =
        CalendarMonth(
          year = v1.year,
          month = v1.month,
          locale = v1.locale,
          calendarStrokes = mutableMapOf(
            DEFAULT_STYLE to com.talmetec.plugin.teamdrawer.nw.domain.Stroke.convertTo(v1.strokes)
          ),
          calendarValues = mutableMapOf(DEFAULT_STYLE to emptyMap()),
          noteStrokes = mutableMapOf(
            "0" to com.talmetec.plugin.teamdrawer.nw.domain.Stroke.convertTo(v1.notesStrokes)
          ))

    /**
     * The key under which convert stores migrated calendar strokes and values.
     */
    const val DEFAULT_STYLE = "Default"
  }
}
