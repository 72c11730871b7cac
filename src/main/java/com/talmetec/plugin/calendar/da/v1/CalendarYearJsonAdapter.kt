/*
 * Converts CalendarYear objects to and from JSON objects with the keys year, locale, strokes and
 * notesStrokes, using adapters obtained from the given Moshi instance. fromJson reads keys in any
 * order into nullable locals and tracks in a bit mask which of the three defaulted properties were
 * present. When all were present, it calls the constructor directly. Otherwise it passes the mask
 * to a cached, reflectively found constructor that applies the defaults for the missing ones.
 * toJson writes all four keys in a fixed order.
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
class CalendarYearJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarYear>() {
    /**
     * Key order fixes the selectName indices 0 to 3 matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "locale", "strokes",
        "notesStrokes")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(),
        "locale")

    private val listOfStrokeAdapter: JsonAdapter<List<Stroke>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Stroke::class.java), emptySet(),
        "strokes")

    /**
     * Holds the reflective constructor once found; volatile for visibility across threads, though
     * concurrent first calls may each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarYear>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CalendarYear").append(')') }

    override fun fromJson(reader: JsonReader): CalendarYear {
        var localYear: Int? = null
        var localLocale: Locale? = null
        var localStrokes: List<Stroke>? = null
        var localNotesStrokes: List<Stroke>? = null
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped along with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A present null throws unexpectedNull, while an absent year stays null and is
                    // rejected after the loop.
                    localYear = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                        reader)
                }
                1 -> {
                    localLocale = localeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("locale", "locale", reader)
                    // locale is parameter 1, so it clears bit value 2; strokes and notesStrokes
                    // clear 4 and 8.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    localStrokes = listOfStrokeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("strokes", "strokes", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    localNotesStrokes = listOfStrokeAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("notesStrokes", "notesStrokes", reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 2, 4 and 8 cleared equals -15, meaning locale, strokes and notesStrokes
        // were all read, so no reflection is needed.
        if (mask0 == -15) {
            return CalendarYear(
                year = localYear ?: throw Util.missingProperty("year", "year", reader),
                locale = localLocale as Locale,
                strokes = localStrokes as List<Stroke>,
                notesStrokes = localNotesStrokes as List<Stroke>
            )
        } else {
            // Example: JSON with only year leaves the mask at -1, and each set bit makes this
            // constructor use that parameter's default, such as Locale.getDefault() for locale and
            // empty lists for the strokes.
            val localConstructor: Constructor<CalendarYear> = this.constructorRef ?:
            CalendarYear::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    Locale::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // year has no default and no mask bit, so its absence throws missingProperty on either
            // path.
            return localConstructor.newInstance(
                localYear ?: throw Util.missingProperty("year", "year", reader),
                localLocale,
                localStrokes,
                localNotesStrokes,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects null instead of writing JSON null; defaulted values are still written out
     * explicitly.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarYear?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("strokes")
        listOfStrokeAdapter.toJson(writer, value_.strokes)
        writer.name("notesStrokes")
        listOfStrokeAdapter.toJson(writer, value_.notesStrokes)
        writer.endObject()
    }
}
