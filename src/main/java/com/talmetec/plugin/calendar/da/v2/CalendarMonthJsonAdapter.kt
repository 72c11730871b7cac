/*
 * Converts CalendarMonth objects to and from JSON objects with nine named fields, handing each
 * field's value to a sub-adapter obtained from the supplied Moshi. Reading collects fields in any
 * order into locals and tracks in a bitmask which defaulted fields were present. It then builds
 * the object either through the primary constructor or through a reflectively found defaults
 * constructor that is cached after first use. Writing emits all nine fields in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import java.lang.reflect.Constructor
import java.util.Date
import java.util.Locale

class CalendarMonthJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CalendarMonth>() {
    /**
     * The order of these names fixes the indices that selectName returns and that fromJson's when
     * branches match on, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "month", "locale", "calendarStrokes",
            "calendarValues", "noteStrokes", "textElements", "created", "updated")

    /**
     * One Int adapter serves both year and month, and one Stroke-map adapter serves both
     * calendarStrokes and noteStrokes.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, kotlin.collections.emptySet(),
            "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, kotlin.collections.emptySet(),
            "locale")

    private val mutableMapOfStringListOfStrokeAdapter: JsonAdapter<MutableMap<String, List<Stroke>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, Stroke::class.java)), kotlin.collections.emptySet(),
            "calendarStrokes")

    /**
     * Inner map values are declared Float? (object type), so null entries inside calendarValues
     * are accepted, unlike null for the map itself.
     */
    private val mutableMapOfStringMapOfStringNullableFloatAdapter:
            JsonAdapter<MutableMap<String, Map<String, Float?>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java,
                            Float::class.javaObjectType)), kotlin.collections.emptySet(), "calendarValues")

    private val mutableListOfTextElementAdapter: JsonAdapter<MutableList<TextElement>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, TextElement::class.java),
            kotlin.collections.emptySet(), "textElements")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java,
            kotlin.collections.emptySet(), "created")

    /**
     * Filled lazily on the first read where a defaulted field is missing; a race between threads
     * can only cause the same constructor to be looked up twice.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarMonth>? = null

    override fun toString(): String= "GeneratedJsonAdapter(${"CalendarMonth"})"

    /**
     * Unknown names are skipped. A present JSON null for any non-date field throws via
     * unexpectedNull, and a missing year or month throws via missingProperty.
     */
    override fun fromJson(reader: JsonReader): CalendarMonth {
        var year: Int? = null
        var month: Int? = null
        var locale: Locale? = null
        var calendarStrokes: MutableMap<String, List<Stroke>>? = null
        var calendarValues: MutableMap<String, Map<String, Float?>>? = null
        var noteStrokes: MutableMap<String, List<Stroke>>? = null
        var textElements: MutableList<TextElement>? = null
        var created: Date? = null
        var updated: Date? = null
        // Starts with all bits set; bits 2 to 8 (values 4 to 256) are cleared as locale through
        // updated are read. Year and month have no bit because they have no default.
        var mask0 = -1
        reader.beginObject()
        while(reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value must be consumed, or the reader
                    // would be misaligned for the next field.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
                1 -> month = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("month", "month", reader)
                2 -> {
                    locale = localeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale", "locale", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    calendarStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("calendarStrokes", "calendarStrokes", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    calendarValues = mutableMapOfStringMapOfStringNullableFloatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("calendarValues", "calendarValues", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    noteStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("noteStrokes", "noteStrokes", reader)
                    mask0 = mask0 and (32.inv())
                }
                6 -> {
                    textElements = mutableListOfTextElementAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("textElements", "textElements", reader)
                    mask0 = mask0 and (64.inv())
                }
                7 -> {
                    // Null is accepted here, and the bit is still cleared, so an explicit null
                    // overrides the constructor's default rather than falling back to it.
                    created = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (128.inv())
                }
                8 -> {
                    updated = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and (256.inv())
                }
            }
        }
        reader.endObject()
        // All properties with defaults were present, so the primary constructor can be used directly.
        if(mask0 == 508.inv()) {
            return CalendarMonth(
                    year = year ?: throw Util.missingProperty("year", "year",
                    reader),
                    month = month ?: throw Util.missingProperty("month", "month",
                    reader),
                    locale = locale as Locale,
                    calendarStrokes = calendarStrokes as MutableMap<String, List<Stroke>>,
                    calendarValues = calendarValues as MutableMap<String, Map<String, Float?>>,
                    noteStrokes = noteStrokes as MutableMap<String, List<Stroke>>,
                    textElements = textElements as MutableList<TextElement>,
                    created = created,
                    updated = updated
            )
        }
        // Uses the Kotlin defaults constructor, which takes the nine values, then the mask, then a
        // marker argument.
        val localConstructor: Constructor<CalendarMonth> = this.constructorRef ?:
                CalendarMonth::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Locale::class.java, MutableMap::class.java, MutableMap::class.java,
                MutableMap::class.java, MutableList::class.java, Date::class.java, Date::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Set bits in mask0 tell the constructor which arguments to replace with defaults. For
        // example, JSON holding only year, month and locale leaves bits 3 to 8 set, so
        // calendarStrokes through updated get their defaults and the nulls passed for them are
        // ignored.
        return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
                month ?: throw Util.missingProperty("month", "month", reader),
                locale,
                calendarStrokes,
                calendarValues,
                noteStrokes,
                textElements,
                created,
                updated,
                mask0,
                null
        )
    }

    /**
     * Null input is rejected here rather than written as JSON null; callers needing null must wrap
     * this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CalendarMonth?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written on each call, including null dates, so a round trip never falls
        // back to constructor defaults.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("month")
        intAdapter.toJson(writer, value_.month)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("calendarStrokes")
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value_.calendarStrokes)
        writer.name("calendarValues")
        mutableMapOfStringMapOfStringNullableFloatAdapter.toJson(writer, value_.calendarValues)
        writer.name("noteStrokes")
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value_.noteStrokes)
        writer.name("textElements")
        mutableListOfTextElementAdapter.toJson(writer, value_.textElements)
        writer.name("created")
        nullableDateAdapter.toJson(writer, value_.created)
        writer.name("updated")
        nullableDateAdapter.toJson(writer, value_.updated)
        writer.endObject()
    }
}
