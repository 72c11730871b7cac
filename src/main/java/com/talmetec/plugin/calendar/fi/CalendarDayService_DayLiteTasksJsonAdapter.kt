/*
 * Converts CalendarDayService.DayLiteTasks to and from a JSON object with the keys ledgerItems,
 * deletedItemIds and deletedElementIds, using Moshi. Reading matches each key against a prebuilt
 * options table, decodes its value with one of two list adapters, and records which keys were seen
 * in a bit mask. When all three keys appear, the primary constructor is called directly. Otherwise
 * the Kotlin defaults constructor is found by reflection once, cached, and given the mask so that
 * missing fields take their declared defaults. Writing emits all three keys in a fixed order.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.lang.reflect.Constructor

public class CalendarDayService_DayLiteTasksJsonAdapter(moshi: Moshi) :
    JsonAdapter<CalendarDayService.DayLiteTasks>() {
  /**
   * The order of these names gives the indexes 0, 1 and 2 that selectName returns in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ledgerItems", "deletedItemIds",
      "deletedElementIds")

  private val listOfLedgerItemAdapter: JsonAdapter<List<LedgerItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, LedgerItem::class.java),
      emptySet(), "ledgerItems")

  /**
   * Serves both deletedItemIds and deletedElementIds.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "deletedItemIds")

  @Volatile
  private var constructorRef: Constructor<CalendarDayService.DayLiteTasks>? = null

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("CalendarDayService.DayLiteTasks").append(')') }

  public override fun fromJson(reader: JsonReader): CalendarDayService.DayLiteTasks {
    var ledgerItems: List<LedgerItem>? = null
    var deletedItemIds: List<String>? = null
    var deletedElementIds: List<String>? = null
    // Every bit starts set, and each key that is read clears its own bit, so a set bit among the
    // low three marks a missing field.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here rather than falling back to a default.
          ledgerItems = listOfLedgerItemAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("ledgerItems", "ledgerItems", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          deletedItemIds = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deletedItemIds", "deletedItemIds", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          deletedElementIds = listOfStringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deletedElementIds", "deletedElementIds", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all clear, so every field was read. With only ledgerItems
    // present, mask0 stays 0xfffffffe and the defaults constructor fills in the other two.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters of the primary constructor are non-null, call it directly.
      return CalendarDayService.DayLiteTasks(
          ledgerItems = ledgerItems!!,
          deletedItemIds = deletedItemIds!!,
          deletedElementIds = deletedElementIds!!
      )
    }
    // Reflectively invoke the synthetic defaults constructor, looked up once and cached.
    var localConstructor: Constructor<CalendarDayService.DayLiteTasks>? = constructorRef
    if (localConstructor == null) {
      localConstructor = CalendarDayService.DayLiteTasks::class.java.getDeclaredConstructor(
          List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      // Concurrent first calls may each look the constructor up, and each stores the same result.
      constructorRef = localConstructor
    }
    return localConstructor!!.newInstance(ledgerItems, deletedItemIds, deletedElementIds, mask0,
        null)
  }

  public override fun toJson(writer: JsonWriter, value_: CalendarDayService.DayLiteTasks?) {
    // Callers that need null support must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ledgerItems")
    listOfLedgerItemAdapter.toJson(writer, value_.ledgerItems)
    writer.name("deletedItemIds")
    listOfStringAdapter.toJson(writer, value_.deletedItemIds)
    writer.name("deletedElementIds")
    listOfStringAdapter.toJson(writer, value_.deletedElementIds)
    writer.endObject()
  }
}
