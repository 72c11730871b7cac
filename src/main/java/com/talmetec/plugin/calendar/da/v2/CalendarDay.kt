package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonClass
import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v1.ReadingProgress
import java.util.Date
import java.util.Locale

/**
 * One day page: the device calendar's events, ink per page style and per note page, text and
 * image elements, reading events, audio/video grams and ledger items (tasks and events). The three
 * deleted-id lists are tombstones, so a removed stroke, element or item stays removed when another
 * copy of the day is merged in.
 *
 * startHour has no default: JSON without it reads as null, which means "the user's setting".
 */
@JsonClass(generateAdapter = true)
data class CalendarDay(
  val year: Int,
  val month: Int,
  val day: Int,
  val locale: Locale = Locale.getDefault(),
  var events: MutableList<CalendarEvent> = mutableListOf(),
  var readingProgress: MutableList<ReadingProgress> = mutableListOf(),
  var hasLanes: Boolean = false,
  var startHour: Int?,
  override var calendarStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var calendarValues: MutableMap<String, Map<String, Float?>> = mutableMapOf(),
  override var noteStrokes: MutableMap<String, List<Stroke>> = mutableMapOf(),
  override var textElements: MutableList<TextElement> = mutableListOf(),
  var imageElements: MutableList<ImageElement> = mutableListOf(),
  var readingEvents: MutableList<ReadingEvent> = mutableListOf(),
  var avGrams: MutableList<Attachment> = mutableListOf(),
  var ledgerItems: MutableList<LedgerItem> = mutableListOf(),
  override var created: Date? = null,
  override var updated: Date? = null,
  var deletedStrokeIds: MutableList<String> = mutableListOf(),
  var deletedElementIds: MutableList<String> = mutableListOf(),
  var deletedItemIds: MutableList<String> = mutableListOf()
): Calendar {

  /**
   * An empty day with no start hour of its own.
   */
  constructor(year: Int, month: Int, day: Int) : this(year, month, day, startHour = null)

  /**
   * Removes the items with these ids from ledgerItems and records each id once in
   * deletedItemIds.
   */
  fun deleteLedgerItems(items: List<LedgerItem>) {
    val ids = items.map { it.id }.toSet()
    ledgerItems.removeAll { it.id in ids }
    ids.filterNot { it in deletedItemIds }.forEach { deletedItemIds.add(it) }
  }
}
