/*
 * Converts CalendarQuarter values to and from a JSON object with the keys year, quarter, locale,
 * strokes and notesStrokes. Reading accepts the keys in any order and skips unknown ones. It
 * records in a bitmask which of locale, strokes and notesStrokes were present. When all three were
 * present it calls the constructor directly; otherwise it calls a synthetic constructor through
 * reflection, cached after its first lookup, so the absent ones take their declared defaults.
 * Writing always emits all five keys in a fixed order.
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
import java.lang.reflect.Type
import java.util.Locale

/**
 * Generated adapter for [CalendarQuarter]
 */
@Suppress(
    "UNCHECKED_CAST", 
    "DEPRECATION", 
    "NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS", 
    "RedundantVisibilityModifier", 
    "LocalVariableName", 
    "RedundantWhenGuard", 
    "LocalVariableName", 
    "RemoveExplicitTypeArguments", 
    "USELESS_CAST", 
)
public class CalendarQuarterJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CalendarQuarter>() {
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("CalendarQuarter")
                    .append(')')
        }

    /**
     * Key order matters: selectName returns the index of the key in this list, and that index
     * picks the branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year", "quarter", "locale", "strokes", "notesStrokes")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter<Locale>(Locale::class.java, emptySet(), "locale")

    /**
     * One adapter serves both stroke lists because both have the type List<Stroke>.
     */
    private val listOfStrokeAdapter: JsonAdapter<List<Stroke>> =
            moshi.adapter<List<Stroke>>(Types.newParameterizedType(List::class.java,
            Stroke::class.java), emptySet(), "strokes")

    /**
     * Filled by the first fromJson call that lacks a defaulted key; volatile so other threads see
     * the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarQuarter>? = null
    public override fun fromJson(reader: JsonReader): CalendarQuarter {
        var year: Int? = null
        var quarter: Int? = null
        var locale_: Locale? = null
        var strokes: List<Stroke>? = null
        var notesStrokes: List<Stroke>? = null
        // Starts with every bit set. Reading locale clears bit 2 (4), strokes clears bit 3 (8) and
        // notesStrokes clears bit 4 (16), so a bit that is still set marks a key that was absent.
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
                    year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                        reader)
                }
                1 -> {
                    quarter = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quarter",
                        "quarter", reader)
                }
                2 -> {
                    // A JSON null here throws instead of falling back to the default; only an
                    // absent key leads to a default.
                    locale_ = localeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
                        "locale", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    strokes = listOfStrokeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokes",
                        "strokes", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    notesStrokes = listOfStrokeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("notesStrokes", "notesStrokes", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffe3 is -1 with only bits 2, 3 and 4 cleared (4+8+16 = 28), so it matches only
        // when all three defaulted keys were read. For example, a missing locale leaves
        // 0xffffffe7, which takes the reflective path.
        if (mask0 == 0xffffffe3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarQuarter(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                quarter = quarter ?: throw Util.missingProperty("quarter", "quarter", reader),
                locale = locale_!!,
                strokes = strokes!!,
                notesStrokes = notesStrokes!!
            )
        } else {
            // Reflectively invoke the synthetic constructor defaulting the mask parameter
            val localConstructor: Constructor<CalendarQuarter> = this.constructorRef ?:
                CalendarQuarter::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Locale::class.java, List::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Year and quarter must be present on both paths. Absent defaulted values go in as
            // null with their mask bit still set, and the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
                quarter ?: throw Util.missingProperty("quarter", "quarter", reader),
                locale_,
                strokes,
                notesStrokes,
                mask0,
                null
            )
        }
    }

    /**
     * Values equal to their defaults are still written, so the output always carries every key.
     */
    public override fun toJson(writer: JsonWriter, value_: CalendarQuarter?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("quarter")
        intAdapter.toJson(writer, value_.quarter)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("strokes")
        listOfStrokeAdapter.toJson(writer, value_.strokes)
        writer.name("notesStrokes")
        listOfStrokeAdapter.toJson(writer, value_.notesStrokes)
        writer.endObject()
    }
}
