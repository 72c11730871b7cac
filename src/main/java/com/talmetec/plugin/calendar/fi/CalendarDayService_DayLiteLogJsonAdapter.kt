/*
 * Converts CalendarDayService.DayLiteLog objects to and from JSON objects with three Moshi list
 * adapters, one each for readingEvents, textElements and ledgerItems. fromJson marks each key it
 * reads in a bitmask. It then calls the plain constructor when all three were present, and a
 * cached reflective constructor that applies defaults otherwise. toJson writes the three lists
 * back in a fixed order.
 */
package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import java.lang.reflect.Constructor

class CalendarDayService_DayLiteLogJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarDayService.DayLiteLog>() {
    /**
     * selectName returns 0, 1 or 2 for these keys in this order, and the when branches in fromJson
     * rely on it, so both must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("readingEvents", "textElements",
        "ledgerItems")

    private val listOfReadingEventAdapter: JsonAdapter<List<ReadingEvent>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ReadingEvent::class.java),
        emptySet(), "readingEvents")

    private val listOfTextElementAdapter: JsonAdapter<List<TextElement>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TextElement::class.java),
        emptySet(), "textElements")

    private val listOfLedgerItemAdapter: JsonAdapter<List<LedgerItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LedgerItem::class.java),
        emptySet(), "ledgerItems")

    @Volatile
    private var constructorRef: Constructor<CalendarDayService.DayLiteLog>? = null

    /**
     * The capacity 51 is the exact result length: 21 for the prefix, 29 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(51) {
            append("GeneratedJsonAdapter(").append("CalendarDayService.DayLiteLog").append(')')
            }

    override fun fromJson(reader: JsonReader): CalendarDayService.DayLiteLog {
        var readingEvents: List<ReadingEvent>? = null
        var textElements: List<TextElement>? = null
        var ledgerItems: List<LedgerItem>? = null
        // Starts with all bits set; readingEvents clears bit 0, textElements bit 1 and ledgerItems
        // bit 2, and a repeated key clears the same bit again after overwriting its value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for any of the three lists throws through Util.unexpectedNull;
                    // only a key that is absent gets a default.
                    readingEvents = listOfReadingEventAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("readingEvents", "readingEvents", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    textElements = listOfTextElementAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("textElements", "textElements", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    ledgerItems = listOfLedgerItemAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("ledgerItems", "ledgerItems", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three keys read leaves 0xfffffff8. If only readingEvents came in, the mask is
        // 0xfffffffe, and bits 1 and 2 send textElements and ledgerItems to their defaults through
        // the else branch.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarDayService.DayLiteLog(
                readingEvents = readingEvents!!, 
                textElements = textElements!!, 
                ledgerItems = ledgerItems!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (then cache it)
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CalendarDayService.DayLiteLog> =
                    this.constructorRef ?:
                    CalendarDayService.DayLiteLog::class.java.getDeclaredConstructor(
                    List::class.java, 
                    List::class.java, 
                    List::class.java, 
                    Int::class.javaPrimitiveType, 
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            // The mask, as the fourth argument, selects which null slots are replaced by defaults;
            // the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                readingEvents, 
                textElements, 
                ledgerItems, 
                mask0, 
                null
            )
        }
    }

    /**
     * A null value throws here, so callers that may pass null must wrap the adapter with
     * nullSafe(); otherwise all three keys are always written.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarDayService.DayLiteLog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("readingEvents")
        listOfReadingEventAdapter.toJson(writer, value_.readingEvents)
        writer.name("textElements")
        listOfTextElementAdapter.toJson(writer, value_.textElements)
        writer.name("ledgerItems")
        listOfLedgerItemAdapter.toJson(writer, value_.ledgerItems)
        writer.endObject()
    }
}
