/*
 * Converts CalendarWeek objects to and from JSON objects with nine named properties, using Moshi
 * adapters for each property's type. fromJson reads the names in any order into local variables
 * and records in a bit mask which defaulted properties were present. It then builds the object
 * either with the primary constructor, when every defaulted property was read, or with the
 * defaults-filling constructor found by reflection. toJson writes all nine properties in a fixed
 * order. The only shared state is the cached constructor, which is filled on first use.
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

/**
 * JSON adapter of the [CalendarWeek] class.
 */
@Suppress("unused", "DEPRECATION")
class CalendarWeekJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarWeek>() {

    /**
     * Caches the reflected defaults constructor across calls. Volatile makes a stored value
     * visible to other threads; two threads may both look it up, and either stores the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarWeek>? = null

    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * requires renumbering those branches.
     */
    private val options = JsonReader.Options.of(
        "year",
        "weekOfYear",
        "locale",
        "calendarStrokes",
        "calendarValues",
        "noteStrokes",
        "textElements",
        "created",
        "updated",
    )

    /**
     * One adapter serves both year and weekOfYear; the name argument is only the first property
     * that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(), "locale")

    /**
     * Shared by calendarStrokes and noteStrokes, which have the same map type.
     */
    private val mutableMapOfStringListOfStrokeAdapter =
        moshi.adapter<MutableMap<String, List<Stroke>>>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java, Types.newParameterizedType(
                    MutableList::class.java,
                    Stroke::class.java
                )
            ), emptySet(), "calendarStrokes"
        )

    /**
     * Float::class.javaObjectType requests boxed Float, so the inner map can hold null values.
     */
    private val mutableMapOfStringMapOfStringNullableFloatAdapter =
        moshi.adapter<MutableMap<String, Map<String, Float?>>>(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java, Types.newParameterizedType(
                    MutableMap::class.java,
                    String::class.java,
                    Float::class.javaObjectType
                )
            ), emptySet(), "calendarValues"
        )

    private val mutableListOfTextElementAdapter = moshi.adapter<MutableList<TextElement>>(
        Types.newParameterizedType(
            MutableList::class.java,
            TextElement::class.java
        ), emptySet(), "textElements"
    )

    /**
     * Shared by created and updated; unlike the other properties, a JSON null is accepted here.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java, emptySet(),
        "created"
    )

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("CalendarWeek")
        append(')')
    }

    @Suppress("unused")
    override fun fromJson(reader: JsonReader): CalendarWeek {
        var year: Int? = null
        var weekOfYear: Int? = null
        var locale: Locale? = null
        var calendarStrokes: MutableMap<String, List<Stroke>>? = null
        var calendarValues: MutableMap<String, Map<String, Float?>>? = null
        var noteStrokes: MutableMap<String, List<Stroke>>? = null
        var textElements: MutableList<TextElement>? = null
        var created: Date? = null
        var updated: Date? = null
        // A cleared bit marks a property with a default value that was present in the JSON.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a name in options, or -1 for any other name. If a
            // name is repeated, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the unknown name, and skipValue drops
                    // its whole value, including any nested object or array.
                    reader.skipValue()
                }

                // A JSON null for year fails here with unexpectedNull, while a missing year fails
                // later with missingProperty.
                0 -> year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "year", "year", reader
                )

                1 -> weekOfYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "weekOfYear", "weekOfYear", reader
                )

                2 -> {
                    // Each defaulted branch clears its own bit: locale 0x4, calendarStrokes 0x8,
                    // calendarValues 0x10, noteStrokes 0x20, textElements 0x40, created 0x80,
                    // updated 0x100.
                    locale = localeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "locale", "locale", reader
                    )
                    mask0 = mask0 and 0x4.inv()
                }

                3 -> {
                    calendarStrokes =
                        mutableMapOfStringListOfStrokeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "calendarStrokes", "calendarStrokes", reader
                        )
                    mask0 = mask0 and 0x8.inv()
                }

                4 -> {
                    calendarValues =
                        mutableMapOfStringMapOfStringNullableFloatAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "calendarValues", "calendarValues", reader
                            )
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    noteStrokes =
                        mutableMapOfStringListOfStrokeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "noteStrokes", "noteStrokes", reader
                        )
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    textElements =
                        mutableListOfTextElementAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "textElements", "textElements", reader
                        )
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    // An explicit null still clears the bit, so the object gets null rather than
                    // the default for created.
                    created = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    updated = nullableDateAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
            }
        }
        // Fails if the object is not closed properly, before any construction is attempted.
        reader.endObject()

        // Every defaulted property was read, so the primary constructor can be used.
        if (mask0 == -509) {
            // -509 is -1 with the seven defaulted bits (0x1FC = 508) cleared, meaning all seven
            // were present. Bits 0x1 and 0x2 are never cleared because year and weekOfYear have no
            // default. The casts cannot meet null, since each non-null property threw unless it
            // was read.
            return CalendarWeek(
                year = year ?: throw Util.missingProperty(
                    "year",
                    "year",
                    reader
                ),
                weekOfYear = weekOfYear ?: throw Util.missingProperty(
                    "weekOfYear",
                    "weekOfYear",
                    reader
                ),
                locale = locale as Locale,
                calendarStrokes = calendarStrokes as MutableMap<String, List<Stroke>>,
                calendarValues = calendarValues as MutableMap<String, Map<String, Float?>>,
                noteStrokes = noteStrokes as MutableMap<String, List<Stroke>>,
                textElements = textElements as MutableList<TextElement>,
                created = created,
                updated = updated
            )
        }

        // Some defaulted properties are missing: the synthetic constructor fills in their defaults.
        val localConstructor: Constructor<CalendarWeek> = this.constructorRef
            ?: CalendarWeek::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Locale::class.java,
                MutableMap::class.java,
                MutableMap::class.java,
                MutableMap::class.java,
                MutableList::class.java,
                Date::class.java,
                Date::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The mask is passed as the extra int, and the trailing null fills the marker parameter.
        // Set bits tell the constructor to use the default and ignore the null passed for that
        // property. For example, JSON holding only year, weekOfYear and locale gives mask0 = -1
        // and ~0x4 = -5. That is not -509, so the defaults are used for the other six.
        return localConstructor.newInstance(
            year ?: throw Util.missingProperty(
                "year",
                "year",
                reader
            ),
            weekOfYear ?: throw Util.missingProperty(
                "weekOfYear",
                "weekOfYear",
                reader
            ),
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

    @Suppress("unused")
    override fun toJson(writer: JsonWriter, value_: CalendarWeek?) {
        // Null cannot be written by this adapter itself; the message names nullSafe() as the way
        // to allow it.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Every property is written on each call, in the same order as options, so default values
        // are written out too and read back as present.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("weekOfYear")
        intAdapter.toJson(writer, value_.weekOfYear)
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
