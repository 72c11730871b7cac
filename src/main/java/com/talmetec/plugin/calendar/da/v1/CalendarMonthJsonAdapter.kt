/*
 * Converts CalendarMonth values to and from JSON objects keyed year, month, locale, strokes and
 * notesStrokes, using Moshi adapters fetched once in the constructor. Reading fills local
 * variables key by key and tracks in a bitmask which defaulted fields arrived. It then builds the
 * object through the plain constructor or through a cached reflective constructor that applies
 * defaults. Writing emits all five keys in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.plugin.teamdrawer.nw.domain.Stroke
import java.lang.reflect.Constructor
import java.util.Locale

class CalendarMonthJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarMonth>() {
    /**
     * The order of these names fixes the indices selectName returns in fromJson, so 0 is year and
     * 4 is notesStrokes; reordering them means changing the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "month",
            "locale", "strokes", "notesStrokes")

    /**
     * One adapter serves both year and month.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java,
            emptySet(), "locale")

    /**
     * Serves both strokes and notesStrokes.
     */
    private val listOfStrokeAdapter: JsonAdapter<List<Stroke>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Stroke::class.java),
            emptySet(), "strokes")

    @Volatile
    private var constructorRef: Constructor<CalendarMonth>? = null

    override fun toString(): String = StringBuilder(35)
            .append("GeneratedJsonAdapter(").append("CalendarMonth").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): CalendarMonth {
        var year: Int? = null
        var month: Int? = null
        var locale: Locale? = null
        var strokes: List<Stroke>? = null
        var notesStrokes: List<Stroke>? = null
        // Every bit starts set; bits with values 4, 8 and 16 are cleared as locale, strokes and
        // notesStrokes are read, and a bit still set means that parameter takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is an error, unlike an absent key; a repeated key
                    // overwrites the earlier value.
                    year = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("year", "year", reader)
                }
                1 -> {
                    month = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("month", "month", reader)
                }
                2 -> {
                    // Don't optimize null values for non-null properties
                    locale = localeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("locale", "locale", reader)
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    // Don't optimize null values for non-null properties
                    strokes = listOfStrokeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("strokes", "strokes", reader)
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    // Don't optimize null values for non-null properties
                    notesStrokes = listOfStrokeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("notesStrokes", "notesStrokes", reader)
                    mask0 = mask0 and (16.inv())
                }
            }
        }
        reader.endObject()
        // -1 with 4, 8 and 16 cleared is -29, so this holds only when all three defaulted keys
        // were present; year and month are checked separately in both branches.
        if (mask0 == -29) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarMonth(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                month = month ?: throw Util.missingProperty("month", "month", reader),
                locale = locale!!,
                strokes = strokes!!,
                notesStrokes = notesStrokes!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CalendarMonth> = this.constructorRef ?:
                    CalendarMonth::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Locale::class.java, List::class.java,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // For example, with only locale present mask0 is -1 and not 4, which is -5, so bits 8
            // and 16 stay set and strokes and notesStrokes take their defaults; the trailing null
            // fills the marker parameter.
            return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
                month ?: throw Util.missingProperty("month", "month", reader),
                locale,
                strokes,
                notesStrokes,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CalendarMonth?) {
        if (value_ == null) {
            // Callers that need null output must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are always written, defaulted ones included, so reading this output back
        // takes the direct constructor path.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("month")
        intAdapter.toJson(writer, value_.month)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("strokes")
        listOfStrokeAdapter.toJson(writer, value_.strokes)
        writer.name("notesStrokes")
        listOfStrokeAdapter.toJson(writer, value_.notesStrokes)
        writer.endObject()
    }
}
