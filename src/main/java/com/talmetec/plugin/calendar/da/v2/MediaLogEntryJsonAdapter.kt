/*
 * Converts MediaLogEntry to and from a JSON object whose ten keys are id, kind, title, source,
 * url, feedId, at, done, updated and deletedAt, using one Moshi adapter per value type. On
 * reading, fromJson matches each key against a fixed option list, stores the value in a local slot
 * and clears one bit of a mask for every key it has seen. When all ten keys are present, the
 * object is built with the normal constructor. Otherwise it is built through Kotlin's defaults
 * constructor, which is found by reflection once and then cached. On writing, toJson always emits
 * all ten keys.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediaLogEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaLogEntry>() {
    /**
     * The position of each name here is the index that selectName returns, so index n matches
     * branch n below and clears mask bit 1 shl n; reordering the names would break both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "kind",
        "title", "source", "url", "feedId", "at", "done", "updated", "deletedAt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * A single primitive long adapter serves feedId, at, updated and deletedAt; the name argument
     * only labels error messages.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "feedId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "done")

    // Cached synthetic constructor used when some properties fall back to their defaults
    @Volatile
    private var constructorRef: Constructor<MediaLogEntry>? = null

    /**
     * The capacity 35 is the exact length of the result: 21 characters for the prefix, 13 for the
     * class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MediaLogEntry").append(')')
    }

    public override fun fromJson(reader: JsonReader): MediaLogEntry {
        var id: String? = null
        var kind: String? = null
        var title: String? = null
        var source: String? = null
        var url: String? = null
        // Primitive slots start at 0 or false so reflection has non-null values to unbox; where a
        // mask bit stays set, the defaults constructor ignores the placeholder and uses the
        // parameter's default.
        var feedId: Long? = 0L
        var at: Long? = 0L
        var done: Boolean? = false
        var updated: Long? = 0L
        var deletedAt: Long? = 0L
        // All 32 bits start set, and reading a key clears its bit, so any low bit still set marks
        // an absent key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for names not in options, and both the name and its
                    // value are skipped, so unknown keys are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws a JsonDataException that names the field and
                    // the reader path, even for a parameter that has a default; only a missing key
                    // falls back.
                    id = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    kind = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("kind", "kind", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    source = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("source", "source", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    url = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("url", "url", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    feedId = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("feedId", "feedId", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("at", "at", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    done = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("done", "done", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    updated = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("updated", "updated", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    deletedAt = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deletedAt", "deletedAt", reader)
                    mask0 = mask0 and 0x200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc00 is the inverse of 0x3ff, so it is reached only when all ten keys were read.
        // For example, if deletedAt is missing, the mask is 0xfffffe00 and the else branch runs.
        return if (mask0 == 0xfffffc00.toInt()) {
            MediaLogEntry(
                id = id as String,
                kind = kind as String,
                title = title as String,
                source = source as String,
                url = url as String,
                feedId = feedId as Long,
                at = at as Long,
                done = done as Boolean,
                updated = updated as Long,
                deletedAt = deletedAt as Long
            )
        } else {
            // The lookup is stored in a volatile field; concurrent first calls may each reflect
            // and store an equivalent constructor.
            val localConstructor = constructorRef ?:
            MediaLogEntry::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // The trailing mask and null fill the Int and marker parameters of the defaults
            // constructor. Only the low ten mask bits correspond to parameters.
            localConstructor.newInstance(
                id,
                kind,
                title,
                source,
                url,
                feedId,
                at,
                done,
                updated,
                deletedAt,
                mask0,
                null
            )
        }
    }

    /**
     * Null input throws rather than writing JSON null. Every key is written in option order, so
     * this output read back through fromJson always takes the primary constructor path.
     */
    public override fun toJson(writer: JsonWriter, value_: MediaLogEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("kind")
        stringAdapter.toJson(writer, value_.kind)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("feedId")
        longAdapter.toJson(writer, value_.feedId)
        writer.name("at")
        longAdapter.toJson(writer, value_.at)
        writer.name("done")
        booleanAdapter.toJson(writer, value_.done)
        writer.name("updated")
        longAdapter.toJson(writer, value_.updated)
        writer.name("deletedAt")
        longAdapter.toJson(writer, value_.deletedAt)
        writer.endObject()
    }
}
