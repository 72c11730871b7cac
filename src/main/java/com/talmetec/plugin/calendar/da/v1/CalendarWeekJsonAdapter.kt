/*
 * Converts CalendarWeek objects to and from JSON objects with the keys year, weekOfYear, locale,
 * strokes and notesStrokes, handing each value to an adapter taken from the supplied Moshi
 * instance. Reading accepts keys in any order and collects them into nullable locals. It records
 * in a bit mask which of locale, strokes and notesStrokes appeared. It then builds the object
 * through the plain constructor when all three appeared, and otherwise through a reflectively
 * found constructor that takes the mask. Writing always emits all five keys in a fixed order.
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

@Suppress("unused")
class CalendarWeekJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarWeek>() {
    /**
     * selectName returns a key's position in this list, so the case numbers in fromJson must stay
     * in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "weekOfYear",
        "locale", "strokes", "notesStrokes")

    /**
     * Shared by year and weekOfYear; listOfStrokeAdapter below is likewise shared by both stroke
     * lists.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(),
        "locale")

    private val listOfStrokeAdapter: JsonAdapter<List<Stroke>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Stroke::class.java), emptySet(),
        "strokes")

    /**
     * Caches the mask-taking constructor found by reflection; volatile so one thread's stored
     * value is seen by others, though two threads may each look it up before either stores it.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarWeek>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CalendarWeek").append(')') }

    override fun fromJson(reader: JsonReader): CalendarWeek {
        var localYear: Int? = null
        var localWeekOfYear: Int? = null
        var localLocale: Locale? = null
        var localStrokes: List<Stroke>? = null
        var localNotesStrokes: List<Stroke>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1, and the key and its value are skipped, so extra fields in
            // the JSON are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws unexpectedNull, while an absent key leaves the
                    // local null, which is reported later as a missing property.
                    localYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                        reader)
                }
                1 -> {
                    localWeekOfYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "weekOfYear", "weekOfYear", reader)
                }
                2 -> {
                    localLocale = localeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
                        "locale", reader)
                    // Clears bit 2 (value 4) for the third constructor parameter; strokes and
                    // notesStrokes clear bits 3 and 4 (values 8 and 16) the same way.
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    localStrokes = listOfStrokeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "strokes", "strokes", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    localNotesStrokes = listOfStrokeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("notesStrokes", "notesStrokes", reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // Clearing 4, 8 and 16 from -1 gives -29, so every optional value was read and the plain
        // constructor is called. The casts only drop nullability from values that were assigned.
        if (mask0 == -29) {
            return CalendarWeek(
                year = localYear ?: throw Util.missingProperty("year", "year", reader),
                weekOfYear = localWeekOfYear ?: throw Util.missingProperty("weekOfYear", "weekOfYear",
                    reader),
                locale = localLocale as Locale,
                strokes = localStrokes as List<Stroke>,
                notesStrokes = localNotesStrokes as List<Stroke>
            )
        } else {
            // Any other mask goes here. For example, if only strokes is absent the mask is -21,
            // and the still-set bit 3 makes the constructor fill strokes with its default. The
            // signature is the five parameters, then the int mask, then the marker type, which is
            // passed as null.
            val localConstructor: Constructor<CalendarWeek> = this.constructorRef ?:
            CalendarWeek::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Locale::class.java, List::class.java, List::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // year and weekOfYear carry no mask bit, so both paths require them or throw
            // missingProperty.
            return localConstructor.newInstance(
                localYear ?: throw Util.missingProperty("year", "year", reader),
                localWeekOfYear ?: throw Util.missingProperty("weekOfYear", "weekOfYear", reader),
                localLocale,
                localStrokes,
                localNotesStrokes,
                mask0,
                null
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null. Every property is written, even one equal
     * to its default.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarWeek?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("weekOfYear")
        intAdapter.toJson(writer, value_.weekOfYear)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("strokes")
        listOfStrokeAdapter.toJson(writer, value_.strokes)
        writer.name("notesStrokes")
        listOfStrokeAdapter.toJson(writer, value_.notesStrokes)
        writer.endObject()
    }
}
