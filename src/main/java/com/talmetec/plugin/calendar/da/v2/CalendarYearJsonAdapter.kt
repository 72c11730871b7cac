/*
 * Reads and writes CalendarYear objects as JSON objects with eight named properties. Each
 * property's value goes through a nested Moshi adapter that is looked up once in the constructor.
 * fromJson matches names against the options table by index and keeps each value in a local. It
 * also records in a bit mask which defaulted properties appeared, and the mask decides between
 * calling the CalendarYear constructor directly and invoking its synthetic defaults constructor by
 * reflection, whose handle is cached in constructorRef. toJson writes all eight properties in a
 * fixed order.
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

class CalendarYearJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarYear>() {
    /**
     * Order matters here: selectName returns the position of the matched name in this list, so the
     * branches 0 to 7 in fromJson must follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year",
            "locale", "calendarStrokes", "calendarValues", "noteStrokes", "textElements", "created",
            "updated")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(),
            "locale")

    /**
     * One adapter serves both calendarStrokes and noteStrokes, since both have the same
     * map-of-stroke-lists type.
     */
    private val mutableMapOfStringListOfStrokeAdapter: JsonAdapter<MutableMap<String, List<Stroke>>>
            = moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Types.newParameterizedType(MutableList::class.java, Stroke::class.java)), emptySet(),
            "calendarStrokes")

    /**
     * Inner map values use the boxed Float type, so an entry may hold null.
     */
    private val mutableMapOfStringMapOfStringNullableFloatAdapter:
            JsonAdapter<MutableMap<String, Map<String, Float?>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, Float::class.javaObjectType)),
            emptySet(), "calendarValues")

    private val mutableListOfTextElementAdapter: JsonAdapter<MutableList<TextElement>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, TextElement::class.java),
            emptySet(), "textElements")

    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(),
            "created")

    /**
     * Holds the defaults constructor after its first lookup; concurrent first calls may each look
     * it up and each store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarYear>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CalendarYear").append(')')
    }

    /**
     * Properties may arrive in any order, and a repeated name overwrites the value read earlier.
     */
    override fun fromJson(reader: JsonReader): CalendarYear {
        var year: Int? = null
        var locale: Locale? = null
        var calendarStrokes: MutableMap<String, List<Stroke>>? = null
        var calendarValues: MutableMap<String, Map<String, Float?>>? = null
        var noteStrokes: MutableMap<String, List<Stroke>>? = null
        var textElements: MutableList<TextElement>? = null
        var created: Date? = null
        var updated: Date? = null
        // Starts with every bit set; bits 1 to 7 stand for locale through updated and are cleared
        // when that property is read, while bit 0, for year, is never touched.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // year
                    year = intAdapter.fromJson(reader) 
                    // An explicit JSON null for a non-null property fails at once rather than
                    // leaving the local null.
                    if (year == null) {
                        throw Util.unexpectedNull("year", "year", reader)
                    }
                }
                1 -> {
                    // locale
                    locale = localeAdapter.fromJson(reader)
                    if (locale == null) {
                        throw Util.unexpectedNull("locale", "locale", reader)
                    }
                    // (1 shl 1).inv() is all ones except bit 1, so the and clears only locale's
                    // bit.
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    // calendarStrokes
                    calendarStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                    if (calendarStrokes == null) {
                        throw Util.unexpectedNull("calendarStrokes", "calendarStrokes", reader)
                    }
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    // calendarValues
                    calendarValues = mutableMapOfStringMapOfStringNullableFloatAdapter.fromJson(reader)
                    if (calendarValues == null) {
                        throw Util.unexpectedNull("calendarValues", "calendarValues", reader)
                    }
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    // noteStrokes
                    noteStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                    if (noteStrokes == null) {
                        throw Util.unexpectedNull("noteStrokes", "noteStrokes", reader)
                    }
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    // textElements
                    textElements = mutableListOfTextElementAdapter.fromJson(reader)
                    if (textElements == null) {
                        throw Util.unexpectedNull("textElements", "textElements", reader)
                    }
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // created
                    created = nullableDateAdapter.fromJson(reader) 
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    // updated
                    updated = nullableDateAdapter.fromJson(reader) 
                    mask0 = mask0 and (1 shl 7).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff01 is the starting -1 with bits 1 to 7 cleared, so it matches only when all
        // seven defaulted properties were present, which makes the non-null assertions below hold.
        // Example: if only created is missing, bit 6 stays set, mask0 is 0xffffff41, and the
        // reflective branch runs.
        if (mask0 == 0xffffff01.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarYear(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                locale = locale!!,
                calendarStrokes = calendarStrokes!!,
                calendarValues = calendarValues!!,
                noteStrokes = noteStrokes!!,
                textElements = textElements!!,
                created = created,
                updated = updated
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: CalendarYear::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType, Locale::class.java, Map::class.java, Map::class.java,
                Map::class.java, List::class.java, Date::class.java, Date::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The synthetic constructor takes the mask after the eight properties, plus a trailing
            // marker argument; each set bit makes it use the default for that parameter instead of
            // the null passed in. A missing year still throws here.
            return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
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
    }

    override fun toJson(writer: JsonWriter, value_: CalendarYear?) {
        // Only non-null values are accepted; callers that need null output wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including created and updated when they are null, in the same
        // order as the options table.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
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
