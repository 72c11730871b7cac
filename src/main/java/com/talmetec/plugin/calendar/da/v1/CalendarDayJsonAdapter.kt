/*
 * Converts CalendarDay to and from JSON objects with Moshi. Reading matches each key to a field
 * index through options and decodes the value with a shared sub-adapter. A JSON null for any field
 * is rejected, and a bitmask records which defaulted fields were present. The adapter then calls
 * the primary constructor, or calls the synthetic defaults constructor by reflection and caches it
 * in constructorRef. Writing always emits all six fields in one fixed order.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.lang.reflect.Constructor
import java.util.Locale

/**
 * Generated JsonAdapter for Moshi.
 */
class CalendarDayJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalendarDay>() {
    /**
     * selectName returns the position of a key in this list, so the when branches 0 to 5 in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year",
            "month",
            "day",
            "locale",
            "strokes",
            "notesStrokes")

    /**
     * This one adapter decodes and encodes year, month and day alike.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter<Locale>(Locale::class.java,
            emptySet(), "locale")

    /**
     * This one adapter serves both strokes and notesStrokes.
     */
    private val listOfStrokeAdapter: JsonAdapter<List<Stroke>> =
            moshi.adapter<List<Stroke>>(Types.newParameterizedType(List::class.java,
            Stroke::class.java), emptySet(), "strokes")

    /**
     * Starts null and is filled on the first read that lacks a defaulted field. Volatile makes a
     * stored constructor visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarDay>? = null

    /**
     * The capacity of 33 matches the result exactly: 21 characters of "GeneratedJsonAdapter(", 11
     * of "CalendarDay" and 1 of ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("CalendarDay").append(')') }

    /**
     * Keys may arrive in any order. A missing year, month or day only fails after the whole object
     * has been read.
     */
    override fun fromJson(reader: JsonReader): CalendarDay {
        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        var locale: Locale? = null
        var strokes: List<Stroke>? = null
        var notesStrokes: List<Stroke>? = null
        // All 32 bits start set. Bits 3, 4 and 5 match the parameter positions of locale, strokes
        // and notesStrokes, and each is cleared once its field is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    year = intAdapter.fromJson(reader)
                    if (year == null) {
                        throw Util.unexpectedNull("year", "year", reader)
                    }
                }
                1 -> {
                    month = intAdapter.fromJson(reader)
                    if (month == null) {
                        throw Util.unexpectedNull("month", "month", reader)
                    }
                }
                2 -> {
                    day = intAdapter.fromJson(reader)
                    if (day == null) {
                        throw Util.unexpectedNull("day", "day", reader)
                    }
                }
                3 -> {
                    locale = localeAdapter.fromJson(reader)
                    if (locale == null) {
                        throw Util.unexpectedNull("locale", "locale", reader)
                    }
                    // 0x00000008 is bit 3, which is the index of locale among the constructor
                    // parameters.
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    strokes = listOfStrokeAdapter.fromJson(reader)
                    if (strokes == null) {
                        throw Util.unexpectedNull("strokes", "strokes", reader)
                    }
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    notesStrokes = listOfStrokeAdapter.fromJson(reader)
                    if (notesStrokes == null) {
                        throw Util.unexpectedNull("notesStrokes", "notesStrokes", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys and their values, including nested objects, are consumed so
                    // that later keys still line up.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc7 is -1 with 0x8, 0x10 and 0x20 cleared. For example, JSON with year, month,
        // day and strokes only gives 0xffffffef, which takes the reflective path, and there locale
        // and notesStrokes get their defaults.
        if (mask0 == 0xffffffc7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarDay(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                month = month ?: throw Util.missingProperty("month", "month", reader),
                day = day ?: throw Util.missingProperty("day", "day", reader),
                locale = locale as Locale,
                strokes = strokes as List<Stroke>,
                notesStrokes = notesStrokes as List<Stroke>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CalendarDay> = this.constructorRef ?:
                CalendarDay::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Locale::class.java,
                List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The bits still set in mask0 tell the synthetic constructor which parameters to
            // replace with defaults, so their null arguments are ignored. The final null fills the
            // marker parameter.
            return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
                month ?: throw Util.missingProperty("month", "month", reader),
                day ?: throw Util.missingProperty("day", "day", reader),
                locale,
                strokes,
                notesStrokes,
                mask0,
                null
            )
        }
    }

    /**
     * Empty stroke lists and the locale are written as well, so reading the output back always
     * takes the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarDay?) {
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
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("strokes")
        listOfStrokeAdapter.toJson(writer, value_.strokes)
        writer.name("notesStrokes")
        listOfStrokeAdapter.toJson(writer, value_.notesStrokes)
        writer.endObject()
    }
}
