/*
 * Converts CalendarDayService.DayLiteCorpus objects to and from JSON objects with Moshi. The
 * constructor asks Moshi for one Int adapter and five list adapters, and both directions use them
 * for each field. fromJson accepts keys in any order and records which of the eight keys it saw in
 * a bitmask. It then builds the object with the plain constructor, or with a cached reflective
 * constructor that fills in defaults for absent keys. toJson writes all eight keys in a fixed
 * order.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.da.Attachment
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import java.lang.reflect.Constructor

class CalendarDayService_DayLiteCorpusJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarDayService.DayLiteCorpus>() {
  /**
   * selectName returns the position of the key in this list, so the order must match the when
   * branches in fromJson: index 0 is "year" and index 7 is "ledgerItems".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("year", "month", "day", "events",
      "readingEvents", "textElements", "avGrams", "ledgerItems")

  /**
   * One Int adapter serves year, month and day; the "year" argument only names the field it is
   * looked up for.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "year")

  private val listOfCalendarEventAdapter: JsonAdapter<List<CalendarEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CalendarEvent::class.java),
      emptySet(), "events")

  private val listOfReadingEventAdapter: JsonAdapter<List<ReadingEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ReadingEvent::class.java),
      emptySet(), "readingEvents")

  private val listOfTextElementAdapter: JsonAdapter<List<TextElement>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TextElement::class.java),
      emptySet(), "textElements")

  private val listOfAttachmentAdapter: JsonAdapter<List<Attachment>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Attachment::class.java),
      emptySet(), "avGrams")

  private val listOfLedgerItemAdapter: JsonAdapter<List<LedgerItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LedgerItem::class.java),
      emptySet(), "ledgerItems")

  @Volatile
  private var constructorRef: Constructor<CalendarDayService.DayLiteCorpus>? = null

  /**
   * The capacity 54 is the exact length of the result: 21 characters of prefix, 32 of class name
   * and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CalendarDayService.DayLiteCorpus").append(')') }

  override fun fromJson(reader: JsonReader): CalendarDayService.DayLiteCorpus {
    // The ints start at 0 rather than null, so the primitive int slots of the reflective
    // constructor receive a value even when the key is absent.
    var year: Int? = 0
    var month: Int? = 0
    var day: Int? = 0
    var events: List<CalendarEvent>? = null
    var readingEvents: List<ReadingEvent>? = null
    var textElements: List<TextElement>? = null
    var avGrams: List<Attachment>? = null
    var ledgerItems: List<LedgerItem>? = null
    // Every bit starts set, and each key that is read clears its own bit (year is bit 0,
    // ledgerItems is bit 7), so a bit that is still set marks a missing value. A repeated key
    // overwrites the earlier value and clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
              // An explicit JSON null here, as in every other branch, throws through
              // Util.unexpectedNull instead of falling back to a default.
              year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                  reader)
              mask0 = mask0 and 0x1.inv()
            }
        1 -> {
              month = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("month", "month",
                  reader)
              mask0 = mask0 and 0x2.inv()
            }
        2 -> {
              day = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("day", "day", reader)
              mask0 = mask0 and 0x4.inv()
            }
        3 -> {
              events = listOfCalendarEventAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("events", "events", reader)
              mask0 = mask0 and 0x8.inv()
            }
        4 -> {
              readingEvents = listOfReadingEventAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("readingEvents", "readingEvents", reader)
              mask0 = mask0 and 0x10.inv()
            }
        5 -> {
              textElements = listOfTextElementAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("textElements", "textElements", reader)
              mask0 = mask0 and 0x20.inv()
            }
        6 -> {
              avGrams = listOfAttachmentAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("avGrams", "avGrams", reader)
              mask0 = mask0 and 0x40.inv()
            }
        7 -> {
              ledgerItems = listOfLedgerItemAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("ledgerItems", "ledgerItems", reader)
              mask0 = mask0 and 0x80.inv()
            }
        -1 -> {
              // Unknown name, skip it.
              reader.skipName()
              reader.skipValue()
            }
      }
    }
    reader.endObject()
    // When all eight keys were read, bits 0 to 7 are clear and the mask equals 0xffffff00, so
    // every local is non-null and the !! casts cannot fail. If year and events are missing, the
    // mask is 0xffffff09 and control takes the else branch.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CalendarDayService.DayLiteCorpus(
          year = year!!, 
          month = month!!, 
          day = day!!, 
          events = events!!, 
          readingEvents = readingEvents!!, 
          textElements = textElements!!, 
          avGrams = avGrams!!, 
          ledgerItems = ledgerItems!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (then cache it)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<CalendarDayService.DayLiteCorpus> =
          this.constructorRef ?:
          CalendarDayService.DayLiteCorpus::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, 
          Int::class.javaPrimitiveType, 
          Int::class.javaPrimitiveType, 
          List::class.java, 
          List::class.java, 
          List::class.java, 
          List::class.java, 
          List::class.java, 
          Int::class.javaPrimitiveType, 
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The mask is the ninth argument; each bit still set tells the constructor to use that
      // parameter's default in place of the placeholder 0 or null passed in its slot, and the
      // final null fills the marker parameter.
      return localConstructor.newInstance(
          year, 
          month, 
          day, 
          events, 
          readingEvents, 
          textElements, 
          avGrams, 
          ledgerItems, 
          mask0, 
          null
      )
    }
  }

  /**
   * Writes all eight keys in the same order every time, whatever order the input had; a null value
   * throws, so callers that may pass null must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CalendarDayService.DayLiteCorpus?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("year")
    intAdapter.toJson(writer, value_.year)
    writer.name("month")
    intAdapter.toJson(writer, value_.month)
    writer.name("day")
    intAdapter.toJson(writer, value_.day)
    writer.name("events")
    listOfCalendarEventAdapter.toJson(writer, value_.events)
    writer.name("readingEvents")
    listOfReadingEventAdapter.toJson(writer, value_.readingEvents)
    writer.name("textElements")
    listOfTextElementAdapter.toJson(writer, value_.textElements)
    writer.name("avGrams")
    listOfAttachmentAdapter.toJson(writer, value_.avGrams)
    writer.name("ledgerItems")
    listOfLedgerItemAdapter.toJson(writer, value_.ledgerItems)
    writer.endObject()
  }
}
