/*
 * Reads and writes CalendarEvent as JSON with Moshi. fromJson matches each name by index against
 * options, reads values with the shared primitive adapters, and tracks in mask0 whether allDay
 * appeared. When it did, the constructor is called directly; otherwise the defaults constructor is
 * found by reflection once, kept in constructorRef, and told by the mask to use allDay's default.
 * toJson writes all five fields in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v1

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for CalendarEvent, in the form of the generated adapters beside it. id, title,
 * startDate and endDate are required; allDay may be left out and then takes the class default.
 */
class CalendarEventJsonAdapter(moshi: Moshi) : JsonAdapter<CalendarEvent>() {
    /**
     * selectName returns indices 0 to 4 in this order, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "startDate",
            "endDate", "allDay")

    /**
     * Shared by id, startDate and endDate.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Reads and writes title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * Reads and writes allDay.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "allDay")

    /**
     * Volatile so a constructor looked up on one thread is seen by the others; two threads racing
     * only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarEvent>? = null

    override fun toString(): String = StringBuilder(35)
            .append("GeneratedJsonAdapter(").append("CalendarEvent").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): CalendarEvent {
        // Nullable locals tell "not seen" apart from a value; a required one still null after the
        // loop throws missingProperty.
        var id: Long? = null
        var title: String? = null
        var startDate: Long? = null
        var endDate: Long? = null
        // The placeholder fills the primitive slot for the reflective call; while bit 4 stays set
        // the constructor's default replaces it.
        var allDay: Boolean? = false
        // All bits set means every defaulted parameter uses its default; reading allDay clears bit
        // 4 (value 16).
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for a required field throws unexpectedNull instead of
                // being kept.
                0 -> id = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> title = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                2 -> startDate = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("startDate", "startDate", reader)
                3 -> endDate = longAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("endDate", "endDate", reader)
                4 -> {
                    allDay = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("allDay", "allDay", reader)
                    // -1 with bit 4 cleared is -17, the value tested after the loop.
                    mask0 = mask0 and (16.inv())
                }
            }
        }
        reader.endObject()
        // {"id":1,"title":"x","startDate":0,"endDate":1,"allDay":true} ends with mask -17 and
        // takes this branch; the same object without allDay keeps -1 and goes reflective.
        if (mask0 == -17) {
            // All parameters with defaults are set, invoke the constructor directly
            return CalendarEvent(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
                endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
                allDay = allDay!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CalendarEvent> = this.constructorRef ?:
                    CalendarEvent::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The required fields are checked first; the mask marks allDay's slot to be replaced
            // by its default, and the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title ?: throw Util.missingProperty("title", "title", reader),
                startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
                endDate ?: throw Util.missingProperty("endDate", "endDate", reader),
                allDay,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: CalendarEvent?) {
        // Null values are rejected here; nullSafe() wraps this adapter to write them as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("startDate")
        longAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        longAdapter.toJson(writer, value_.endDate)
        // allDay is written even when false, so the output always carries all five names.
        writer.name("allDay")
        booleanAdapter.toJson(writer, value_.allDay)
        writer.endObject()
    }
}
