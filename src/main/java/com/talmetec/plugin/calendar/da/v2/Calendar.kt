package com.talmetec.plugin.calendar.da.v2

import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import java.util.Date

/**
 * A v2 calendar page: strokes and values per page style, note strokes per note page, text
 * elements, and when the page was created and last updated.
 */
interface Calendar {
  var calendarStrokes: MutableMap<String, List<Stroke>>
  var calendarValues: MutableMap<String, Map<String, Float?>>
  var noteStrokes: MutableMap<String, List<Stroke>>
  var textElements: MutableList<TextElement>
  var created: Date?
  var updated: Date?

  companion object {
    /**
     * New maps, lists and strokes all the way down to the points, so editing the copy never
     * touches the original.
     */
    fun strokesDeepCopy(strokes: MutableMap<String, List<Stroke>>): MutableMap<String, List<Stroke>> =
      strokes.mapValuesTo(mutableMapOf()) { (_, list) ->
        list.map { it.copy(strokePoints = it.strokePoints.map { point -> point.copy() }) }
      }

    fun valuesDeepCopy(values: MutableMap<String, Map<String, Float?>>): MutableMap<String, Map<String, Float?>> =
      values.mapValuesTo(mutableMapOf()) { (_, map) -> map.toMap() }

    fun textElementsDeepCopy(textElements: MutableList<TextElement>): MutableList<TextElement> =
      textElements.mapTo(mutableListOf()) { it.copy() }
  }
}
