/*
 * Converts CalendarDay values to and from JSON objects with Moshi, using property adapters
 * resolved once from the Moshi instance passed to the constructor. fromJson matches keys against a
 * fixed name table and keeps each value in a local variable. It also clears one bit of an Int mask
 * for each defaulted property the JSON supplied. After the object closes, the mask decides between
 * calling the primary constructor directly and calling, through a cached reflective lookup, the
 * constructor overload that fills in declared defaults. toJson writes all 21 properties back under
 * the same names and in the same order. The name table, the when branches and the mask bits must
 * stay in step.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.da.Attachment
import com.talmetec.da.ImageElement
import com.talmetec.da.Stroke
import com.talmetec.da.TextElement
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.da.v1.ReadingProgress
import java.lang.reflect.Constructor
import java.util.Date
import java.util.Locale

/**
 * Moshi is used only to resolve the property adapters, so after construction the only mutable
 * state is the cached constructor reference.
 */
class CalendarDayJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarDay>() {

    /**
     * Each name's position here is the index selectName returns: year is 0 and deletedItemIds is
     * 20. The when branches in fromJson use the same positions, and each defaulted property clears
     * the mask bit equal to its index. Inserting or reordering a name therefore shifts every
     * branch and bit after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(*arrayOf(
        "year",
        "month",
        "day",
        "locale",
        "events",
        "readingProgress",
        "hasLanes",
        "startHour",
        "calendarStrokes",
        "calendarValues",
        "noteStrokes",
        "textElements",
        "imageElements",
        "readingEvents",
        "avGrams",
        "ledgerItems",
        "created",
        "updated",
        "deletedStrokeIds",
        "deletedElementIds",
        "deletedItemIds",
    ))

    /**
     * Shared by year, month and day.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "year")
    private val localeAdapter: JsonAdapter<Locale> =
        moshi.adapter(Locale::class.java, emptySet(), "locale")
    private val mutableListOfCalendarEventAdapter: JsonAdapter<MutableList<CalendarEvent>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, CalendarEvent::class.java),
            emptySet(), "events",
        )
    private val mutableListOfReadingProgressAdapter: JsonAdapter<MutableList<ReadingProgress>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, ReadingProgress::class.java),
            emptySet(), "readingProgress",
        )
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "hasLanes")
    /**
     * Resolved for the boxed Integer type, so startHour can be null when read and when written.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "startHour")
    /**
     * Shared by calendarStrokes and noteStrokes; each String key maps to a list of strokes.
     */
    private val mutableMapOfStringListOfStrokeAdapter: JsonAdapter<MutableMap<String, List<Stroke>>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Types.newParameterizedType(MutableList::class.java, Stroke::class.java),
            ),
            emptySet(), "calendarStrokes",
        )
    /**
     * Inner map values use boxed Float, so a single value inside an inner map may be JSON null,
     * while a null outer map is rejected in fromJson.
     */
    private val mutableMapOfStringMapOfStringNullableFloatAdapter:
            JsonAdapter<MutableMap<String, Map<String, Float?>>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                Types.newParameterizedType(MutableMap::class.java, String::class.java, Float::class.javaObjectType),
            ),
            emptySet(), "calendarValues",
        )
    private val mutableListOfTextElementAdapter: JsonAdapter<MutableList<TextElement>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, TextElement::class.java),
            emptySet(), "textElements",
        )
    private val mutableListOfImageElementAdapter: JsonAdapter<MutableList<ImageElement>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, ImageElement::class.java),
            emptySet(), "imageElements",
        )
    private val mutableListOfReadingEventAdapter: JsonAdapter<MutableList<ReadingEvent>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, ReadingEvent::class.java),
            emptySet(), "readingEvents",
        )
    private val mutableListOfAttachmentAdapter: JsonAdapter<MutableList<Attachment>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Attachment::class.java),
            emptySet(), "avGrams",
        )
    private val mutableListOfLedgerItemAdapter: JsonAdapter<MutableList<LedgerItem>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, LedgerItem::class.java),
            emptySet(), "ledgerItems",
        )
    /**
     * Shared by created and updated, both of which may hold null.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, emptySet(), "created")
    /**
     * Shared by deletedStrokeIds, deletedElementIds and deletedItemIds.
     */
    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
        moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "deletedStrokeIds",
        )

    @Volatile
    private var constructorRef: Constructor<CalendarDay>? = null

    /**
     * The capacity of 33 equals the length of the text produced,
     * GeneratedJsonAdapter(CalendarDay).
     */
    override fun toString(): String =
        buildString(33) {
            append("GeneratedJsonAdapter(").append("CalendarDay").append(')')
        }

    /**
     * Expects the reader to be positioned at a JSON object. Throws if year, month or day is
     * missing, or if any non-nullable property holds an explicit null. Exceptions from the
     * property adapters propagate unchanged.
     */
    override fun fromJson(reader: JsonReader): CalendarDay {
        var year: Int? = null
        var month: Int? = null
        var day: Int? = null
        var locale: Locale? = null
        var events: MutableList<CalendarEvent>? = null
        var readingProgress: MutableList<ReadingProgress>? = null
        // Starts as false rather than null, so the argument passed to the primitive boolean
        // parameter of the reflective constructor is never null when the key is absent. In that
        // case bit 6 stays set, and the declared default replaces this false.
        var hasLanes: Boolean? = false
        // startHour never touches the mask, so a missing key passes null on both construction
        // paths.
        var startHour: Int? = null
        var calendarStrokes: MutableMap<String, List<Stroke>>? = null
        var calendarValues: MutableMap<String, Map<String, Float?>>? = null
        var noteStrokes: MutableMap<String, List<Stroke>>? = null
        var textElements: MutableList<TextElement>? = null
        var imageElements: MutableList<ImageElement>? = null
        var readingEvents: MutableList<ReadingEvent>? = null
        var avGrams: MutableList<Attachment>? = null
        var ledgerItems: MutableList<LedgerItem>? = null
        var created: Date? = null
        var updated: Date? = null
        var deletedStrokeIds: MutableList<String>? = null
        var deletedElementIds: MutableList<String>? = null
        var deletedItemIds: MutableList<String>? = null
        // Each cleared bit marks a property with a default value that was present in the JSON
        var mask = -1

        reader.beginObject()
        // A repeated key is read again, and the later value replaces the earlier one; its mask bit
        // is already clear, so clearing it again changes nothing.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For the required values, an explicit JSON null raises unexpectedNull here, while
                // a missing key is only detected when the object is built.
                0 -> year = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("year", "year", reader)
                1 -> month = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("month", "month", reader)
                2 -> day = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("day", "day", reader)
                3 -> {
                    locale = localeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("locale", "locale", reader)
                    // Clears bit 3, matching name index 3. Every later branch clears the bit equal
                    // to its own index; for example, 0xffffefff clears bit 12 for imageElements.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    events = mutableListOfCalendarEventAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("events", "events", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    readingProgress = mutableListOfReadingProgressAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("readingProgress", "readingProgress", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    // On the direct path the value is unboxed with !!, which cannot fail there
                    // because this branch both sets hasLanes and clears bit 6.
                    hasLanes = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("hasLanes", "hasLanes", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                // Nullable and without a mask bit, so a JSON null and a missing key both leave
                // startHour null.
                7 -> startHour = nullableIntAdapter.fromJson(reader)
                8 -> {
                    calendarStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("calendarStrokes", "calendarStrokes", reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    calendarValues = mutableMapOfStringMapOfStringNullableFloatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("calendarValues", "calendarValues", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    // Reuses the calendarStrokes adapter but stores into noteStrokes and clears
                    // bit 10, not bit 8.
                    noteStrokes = mutableMapOfStringListOfStrokeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("noteStrokes", "noteStrokes", reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    textElements = mutableListOfTextElementAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("textElements", "textElements", reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    imageElements = mutableListOfImageElementAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("imageElements", "imageElements", reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    readingEvents = mutableListOfReadingEventAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("readingEvents", "readingEvents", reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    avGrams = mutableListOfAttachmentAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avGrams", "avGrams", reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    ledgerItems = mutableListOfLedgerItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ledgerItems", "ledgerItems", reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    // An explicit null still clears bit 16, so created ends up null instead of
                    // taking its default; only a missing key produces the default. The same holds
                    // for updated and bit 17.
                    created = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    updated = nullableDateAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }
                18 -> {
                    deletedStrokeIds = mutableListOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deletedStrokeIds", "deletedStrokeIds", reader)
                    mask = mask and 0xfffbffff.toInt()
                }
                19 -> {
                    deletedElementIds = mutableListOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deletedElementIds", "deletedElementIds", reader)
                    mask = mask and 0xfff7ffff.toInt()
                }
                20 -> {
                    deletedItemIds = mutableListOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deletedItemIds", "deletedItemIds", reader)
                    mask = mask and 0xffefffff.toInt()
                }
                -1 -> {
                    // A key outside the table is discarded together with its whole value,
                    // including any nested arrays or objects.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before any constructor runs, so a missing-property error is
        // raised only after the whole object has been read.
        reader.endObject()

        // All defaulted properties were present: call the primary constructor directly
        if (mask == 0xffe00087.toInt()) {
            // The value 0xffe00087 leaves set only bits 0 to 2, bit 7 and bits 21 to 31, so
            // equality means bits 3 to 6 and 8 to 20 were all cleared. Each cast below therefore
            // applies to a value that was actually read. For example, JSON lacking only
            // ledgerItems leaves bit 15 set, which gives 0xffe08087, and the else branch runs.
            @Suppress("UNCHECKED_CAST")
            return CalendarDay(
                year = year ?: throw Util.missingProperty("year", "year", reader),
                month = month ?: throw Util.missingProperty("month", "month", reader),
                day = day ?: throw Util.missingProperty("day", "day", reader),
                locale = locale as Locale,
                events = events as MutableList<CalendarEvent>,
                readingProgress = readingProgress as MutableList<ReadingProgress>,
                hasLanes = hasLanes!!,
                startHour = startHour,
                calendarStrokes = calendarStrokes as MutableMap<String, List<Stroke>>,
                calendarValues = calendarValues as MutableMap<String, Map<String, Float?>>,
                noteStrokes = noteStrokes as MutableMap<String, List<Stroke>>,
                textElements = textElements as MutableList<TextElement>,
                imageElements = imageElements as MutableList<ImageElement>,
                readingEvents = readingEvents as MutableList<ReadingEvent>,
                avGrams = avGrams as MutableList<Attachment>,
                ledgerItems = ledgerItems as MutableList<LedgerItem>,
                created = created,
                updated = updated,
                deletedStrokeIds = deletedStrokeIds as MutableList<String>,
                deletedElementIds = deletedElementIds as MutableList<String>,
                deletedItemIds = deletedItemIds as MutableList<String>,
            )
        } else {
            // The parameter types mirror the constructor's 21 parameters, followed by an Int mask
            // and a marker argument. Kotlin substitutes the declared default for each parameter
            // whose mask bit is still set. If this list stops matching CalendarDay's declared
            // parameters, getDeclaredConstructor throws NoSuchMethodException.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: CalendarDay::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Locale::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                MutableMap::class.java,
                MutableMap::class.java,
                MutableMap::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Date::class.java,
                Date::class.java,
                MutableList::class.java,
                MutableList::class.java,
                MutableList::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            // Missing defaulted values arrive as null (or false for hasLanes) and are replaced by
            // their defaults because their bits are still set. The trailing null fills the marker
            // slot. A missing year, month or day throws before the constructor is invoked.
            return localConstructor.newInstance(
                year ?: throw Util.missingProperty("year", "year", reader),
                month ?: throw Util.missingProperty("month", "month", reader),
                day ?: throw Util.missingProperty("day", "day", reader),
                locale,
                events,
                readingProgress,
                hasLanes,
                startHour,
                calendarStrokes,
                calendarValues,
                noteStrokes,
                textElements,
                imageElements,
                readingEvents,
                avGrams,
                ledgerItems,
                created,
                updated,
                deletedStrokeIds,
                deletedElementIds,
                deletedItemIds,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all 21 keys in name-table order, including nullable startHour, created and updated.
     * Whether a null value keeps its key in the output depends on the writer's serializeNulls
     * setting.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarDay?) {
        if (value_ == null) {
            // A null CalendarDay is rejected here; wrapping this adapter with nullSafe() writes
            // JSON null instead.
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
        writer.name("events")
        mutableListOfCalendarEventAdapter.toJson(writer, value_.events)
        writer.name("readingProgress")
        mutableListOfReadingProgressAdapter.toJson(writer, value_.readingProgress)
        writer.name("hasLanes")
        booleanAdapter.toJson(writer, value_.hasLanes)
        writer.name("startHour")
        nullableIntAdapter.toJson(writer, value_.startHour)
        writer.name("calendarStrokes")
        // calendarStrokes and noteStrokes go through the same adapter, so both are written in the
        // same shape that fromJson expects.
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value_.calendarStrokes)
        writer.name("calendarValues")
        mutableMapOfStringMapOfStringNullableFloatAdapter.toJson(writer, value_.calendarValues)
        writer.name("noteStrokes")
        mutableMapOfStringListOfStrokeAdapter.toJson(writer, value_.noteStrokes)
        writer.name("textElements")
        mutableListOfTextElementAdapter.toJson(writer, value_.textElements)
        writer.name("imageElements")
        mutableListOfImageElementAdapter.toJson(writer, value_.imageElements)
        writer.name("readingEvents")
        mutableListOfReadingEventAdapter.toJson(writer, value_.readingEvents)
        writer.name("avGrams")
        mutableListOfAttachmentAdapter.toJson(writer, value_.avGrams)
        writer.name("ledgerItems")
        mutableListOfLedgerItemAdapter.toJson(writer, value_.ledgerItems)
        writer.name("created")
        nullableDateAdapter.toJson(writer, value_.created)
        writer.name("updated")
        nullableDateAdapter.toJson(writer, value_.updated)
        writer.name("deletedStrokeIds")
        // The three deleted-id lists share one String list adapter and are written last, matching
        // name indexes 18 to 20.
        mutableListOfStringAdapter.toJson(writer, value_.deletedStrokeIds)
        writer.name("deletedElementIds")
        mutableListOfStringAdapter.toJson(writer, value_.deletedElementIds)
        writer.name("deletedItemIds")
        mutableListOfStringAdapter.toJson(writer, value_.deletedItemIds)
        writer.endObject()
    }
}
