/*
 * Converts CalendarQuarter values to and from JSON objects with nine named properties, handing
 * each property's value to an adapter obtained from the Moshi instance at construction. Reading
 * gathers each property into a local variable and rejects explicit nulls for every property except
 * the two dates. It also records in a bit mask which of the seven properties after quarter were
 * present. That mask decides whether the primary constructor or a reflectively found defaults
 * constructor builds the result. Writing always emits all nine properties in one fixed order, and
 * the only mutable state is the cached reflective constructor.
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

@Suppress("NAME_SHADOWING", "DEPRECATION")
class CalendarQuarterJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarQuarter>() {

    /**
     * Indices returned by selectName follow this order, so the when branches in fromJson (0 for
     * year through 8 for updated) must stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "year",
            "quarter",
            "locale",
            "calendarStrokes",
            "calendarValues",
            "noteStrokes",
            "textElements",
            "created",
            "updated")

    /**
     * Shared by year and quarter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(), "locale")

    /**
     * Shared by calendarStrokes and noteStrokes, which have the same map-of-lists shape.
     */
    private val mutableMapOfStringListOfStrokeAdapter: JsonAdapter<MutableMap<String, List<Stroke>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Types.newParameterizedType(List::class.java,
                    Stroke::class.java)), emptySet(), "calendarStrokes")

    /**
     * The inner map's value type is the boxed Float, so inner entries may be null while the outer
     * map itself is rejected when null.
     */
    private val mutableMapOfStringMapOfStringNullableFloatAdapter: JsonAdapter<MutableMap<String, Map<String, Float?>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Types.newParameterizedType(Map::class.java,
                    String::class.java, Float::class.javaObjectType)), emptySet(), "calendarValues")

    private val mutableListOfTextElementAdapter: JsonAdapter<MutableList<TextElement>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, TextElement::class.java), emptySet(), "textElements")

    /**
     * Shared by created and updated, the only two properties read without a null check.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(Date::class.java, emptySet(), "created")

    /**
     * Looked up on the first read that needs defaults and reused afterwards; volatile publishes
     * the stored reference to other threads, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarQuarter>? = null

    override fun toString(): String {
        // 37 is exactly the length of the result: 21 characters for the prefix and parenthesis, 15
        // for the class name, and 1 for the closing parenthesis.
        val builder = StringBuilder(37)
        builder.append("GeneratedJsonAdapter(").append("CalendarQuarter").append(')')
        return builder.toString()
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): CalendarQuarter {
        var year: Int? = null
        var quarter: Int? = null
        var locale: Locale? = null
        var calendarStrokes: MutableMap<String, List<Stroke>>? = null
        var calendarValues: MutableMap<String, Map<String, Float?>>? = null
        var noteStrokes: MutableMap<String, List<Stroke>>? = null
        var textElements: MutableList<TextElement>? = null
        var created: Date? = null
        var updated: Date? = null
        // All bits start set, and properties 2 to 8 each clear their own bit when read (locale
        // clears 0x4, up to updated clearing 0x100). Year and quarter never touch the mask and are
        // checked separately for presence.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    year = intAdapter.fromJson(reader)
                    if (year == null) {
                        // An explicit JSON null for this property fails at once, naming the
                        // property and the reader's current path.
                        throw Util.unexpectedNull("year", "year", reader)
                    }
                }
                1 -> {
                    quarter = intAdapter.fromJson(reader)
                    if (quarter == null) {
                        throw Util.unexpectedNull("quarter", "quarter", reader)
                    }
                }
                2 -> {
                    locale = localeAdapter.fromJson(reader)
                    if (locale == null) {
                        throw Util.unexpectedNull("locale", "locale", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    calendarStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                    if (calendarStrokes == null) {
                        throw Util.unexpectedNull("calendarStrokes", "calendarStrokes", reader)
                    }
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    calendarValues = mutableMapOfStringMapOfStringNullableFloatAdapter.fromJson(reader)
                    if (calendarValues == null) {
                        throw Util.unexpectedNull("calendarValues", "calendarValues", reader)
                    }
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    noteStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                    if (noteStrokes == null) {
                        throw Util.unexpectedNull("noteStrokes", "noteStrokes", reader)
                    }
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    textElements = mutableListOfTextElementAdapter.fromJson(reader)
                    if (textElements == null) {
                        throw Util.unexpectedNull("textElements", "textElements", reader)
                    }
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    // A JSON null here still clears the bit, so an explicit null is passed through
                    // instead of whatever default the constructor would supply.
                    created = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    updated = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffe03 is -1 with bits 2 to 8 cleared, meaning all seven properties from locale
        // through updated were seen. The non-null checks above guarantee the locals are set, so
        // the primary constructor runs without reflection.
        if (mask == 0xfffffe03.toInt()) {
            // Absence of year or quarter leaves no trace in the mask, so it is caught here
            // instead.
            if (year == null) {
                throw Util.missingProperty("year", "year", reader)
            }
            if (quarter == null) {
                throw Util.missingProperty("quarter", "quarter", reader)
            }
            return CalendarQuarter(
                    year!!,
                    quarter!!,
                    locale!!,
                    calendarStrokes!!,
                    calendarValues!!,
                    noteStrokes!!,
                    textElements!!,
                    created,
                    updated)
        } else {
            // At least one property was absent: for example, JSON lacking only "updated" leaves
            // mask at 0xffffff03, and each still-set bit tells the defaults constructor to supply
            // that parameter's default.
            var localConstructor: Constructor<CalendarQuarter>? = this.constructorRef
            if (localConstructor == null) {
                // The nine property types followed by the int mask and the marker type match
                // Kotlin's synthetic defaults constructor; if no such constructor exists,
                // getDeclaredConstructor throws NoSuchMethodException.
                localConstructor = CalendarQuarter::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Locale::class.java,
                        MutableMap::class.java,
                        MutableMap::class.java,
                        MutableMap::class.java,
                        MutableList::class.java,
                        Date::class.java,
                        Date::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            if (year == null) {
                throw Util.missingProperty("year", "year", reader)
            }
            if (quarter == null) {
                throw Util.missingProperty("quarter", "quarter", reader)
            }
            // Absent properties are passed as null and replaced by defaults according to their set
            // bits; the trailing null fills the marker parameter.
            return localConstructor.newInstance(year,
                    quarter,
                    locale,
                    calendarStrokes,
                    calendarValues,
                    noteStrokes,
                    textElements,
                    created,
                    updated,
                    mask,
                    null)
        }
    }

    override fun toJson(writer: JsonWriter, value: CalendarQuarter?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All nine names are written, so reading this output back clears all seven mask bits and
        // takes the primary-constructor path.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value.year)
        writer.name("quarter")
        intAdapter.toJson(writer, value.quarter)
        writer.name("locale")
        localeAdapter.toJson(writer, value.locale)
        writer.name("calendarStrokes")
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value.calendarStrokes)
        writer.name("calendarValues")
        mutableMapOfStringMapOfStringNullableFloatAdapter.toJson(writer, value.calendarValues)
        writer.name("noteStrokes")
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value.noteStrokes)
        writer.name("textElements")
        mutableListOfTextElementAdapter.toJson(writer, value.textElements)
        writer.name("created")
        nullableDateAdapter.toJson(writer, value.created)
        writer.name("updated")
        nullableDateAdapter.toJson(writer, value.updated)
        writer.endObject()
    }
}
