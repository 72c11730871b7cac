/*
 * Converts CalendarPattern to and from JSON objects with Moshi, using twelve named fields: an
 * integer year, a Locale and ten strings. Reading gathers each field into a local variable and
 * records in a bit mask which of the ten strings appeared. When all ten appeared, the object is
 * built through the normal constructor. Otherwise it is built through a reflective constructor
 * that takes the mask, so absent strings get their declared defaults. Writing always emits all
 * twelve fields in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Locale

internal class CalendarPatternJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarPattern>() {
    /**
     * Each name's position in this list is the branch number returned by selectName in fromJson,
     * so the order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("year",
        "locale",
        "yearPage",
        "yearNote",
        "quarterPage",
        "quarterNote",
        "monthPage",
        "monthNote",
        "weekPage",
        "weekNote",
        "dayPage",
        "dayNote")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "year")

    private val localeAdapter: JsonAdapter<Locale> = moshi.adapter(Locale::class.java, emptySet(),
        "locale")

    /**
     * One adapter serves all ten string fields, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "yearPage")

    /**
     * Set on the first read that lacks some string field and reused afterwards. Volatile, so a
     * constructor stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarPattern>? = null

    override fun toString(): String = "GeneratedJsonAdapter(CalendarPattern)"

    override fun fromJson(reader: JsonReader): CalendarPattern {
        var year: Int? = null
        var locale: Locale? = null
        var yearPage: String? = null
        var yearNote: String? = null
        var quarterPage: String? = null
        var quarterNote: String? = null
        var monthPage: String? = null
        var monthNote: String? = null
        var weekPage: String? = null
        var weekNote: String? = null
        var dayPage: String? = null
        var dayNote: String? = null
        // Starts with every bit set, and each string field read clears its own bit: bit 2 (value
        // 4) for yearPage up to bit 11 (value 2048) for dayNote. Bits 0 and 1, for year and
        // locale, are never cleared.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for any field throws rather than counting as absent.
                    year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year",
                        reader)
                }

                1 -> {
                    locale = localeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locale",
                        "locale", reader)
                }

                2 -> {
                    yearPage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yearPage",
                        "yearPage", reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    yearNote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("yearNote",
                        "yearNote", reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    quarterPage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quarterPage",
                        "quarterPage", reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    quarterNote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quarterNote",
                        "quarterNote", reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    monthPage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monthPage",
                        "monthPage", reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    monthNote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("monthNote",
                        "monthNote", reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    weekPage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekPage",
                        "weekPage", reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    weekNote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weekNote",
                        "weekNote", reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    dayPage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayPage",
                        "dayPage", reader)
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    dayNote = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayNote",
                        "dayNote", reader)
                    // dayNote clears bit 11 (0x800), the highest bit in use.
                    mask = mask and 0xfffff7ff.toInt()
                }

                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // The whole value is skipped, whether scalar, object or array, so reading
                    // resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This value means bits 0 and 1 are set and bits 2 to 11 are cleared, which happens only
        // when all ten strings were read. Example: JSON with every field except dayNote leaves bit
        // 11 set, giving 0xfffff803, so the reflective path below is taken.
        if (mask == 0xfffff003.toInt()) {

            // The casts hold because the mask proves every string was assigned. Year and locale
            // still need their own checks because no bit tracks them.
            @Suppress("UNCHECKED_CAST") val result = CalendarPattern(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                    locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
                    yearPage = yearPage as String,
                    yearNote = yearNote as String,
                    quarterPage = quarterPage as String,
                    quarterNote = quarterNote as String,
                    monthPage = monthPage as String,
                    monthNote = monthNote as String,
                    weekPage = weekPage as String,
                    weekNote = weekNote as String,
                    dayPage = dayPage as String,
                    dayNote = dayNote as String
            )
            return result
        }

        // Kotlin's defaults constructor takes the twelve fields, then the mask, then a marker. A
        // set bit makes it use that parameter's default, so the nulls passed for absent strings
        // are replaced.
        val localConstructor: Constructor<CalendarPattern> = this.constructorRef ?: CalendarPattern::class.java.getDeclaredConstructor(Int::class.java, Locale::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Year and locale have no defaults, so a missing one throws before the constructor runs.
        return localConstructor.newInstance(
            year ?: throw Util.missingProperty("year", "year", reader),
            locale ?: throw Util.missingProperty("locale", "locale", reader),
            yearPage, yearNote, quarterPage, quarterNote,
            monthPage, monthNote, weekPage, weekNote,
            dayPage, dayNote,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: CalendarPattern?) {
        // Callers that need to write nulls wrap this adapter with nullSafe(), which writes JSON
        // null without calling here.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are written even when they hold defaults, so reading the output back takes the
        // direct-constructor path of fromJson.
        writer.beginObject()
        writer.name("year")
        intAdapter.toJson(writer, value_.year)
        writer.name("locale")
        localeAdapter.toJson(writer, value_.locale)
        writer.name("yearPage")
        stringAdapter.toJson(writer, value_.yearPage)
        writer.name("yearNote")
        stringAdapter.toJson(writer, value_.yearNote)
        writer.name("quarterPage")
        stringAdapter.toJson(writer, value_.quarterPage)
        writer.name("quarterNote")
        stringAdapter.toJson(writer, value_.quarterNote)
        writer.name("monthPage")
        stringAdapter.toJson(writer, value_.monthPage)
        writer.name("monthNote")
        stringAdapter.toJson(writer, value_.monthNote)
        writer.name("weekPage")
        stringAdapter.toJson(writer, value_.weekPage)
        writer.name("weekNote")
        stringAdapter.toJson(writer, value_.weekNote)
        writer.name("dayPage")
        stringAdapter.toJson(writer, value_.dayPage)
        writer.name("dayNote")
        stringAdapter.toJson(writer, value_.dayNote)
        writer.endObject()
    }
}
