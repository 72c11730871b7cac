/*
 * Converts `ListenState` to and from a JSON object using Moshi. `fromJson` matches each key
 * against `options`, reads the value with one of three shared adapters and clears that field's bit
 * in `mask0`. If every field was present, it calls the primary constructor. Otherwise it calls
 * Kotlin's default-argument constructor with the mask, so missing fields take their declared
 * defaults. `toJson` always writes all eleven fields in a fixed order, and `constructorRef` caches
 * the reflected constructor across calls.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ListenState], in the shape of Moshi's generated adapters.
 */
internal class ListenStateJsonAdapter(moshi: Moshi) : JsonAdapter<ListenState>() {
    /**
     * `selectName` returns a key's position in this list, and position i is handled by `when`
     * branch i and bit i of `mask0`, so reordering or adding keys means updating the branches, the
     * masks and the all-present check together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "positionMs",
        "durationMs",
        "done",
        "wantOffline",
        "audioUrl",
        "title",
        "show",
        "artworkUrl",
        "updated",
        "deletedAt",
    )

    /**
     * This one adapter reads and writes every String field, not only `id`.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * `javaPrimitiveType` yields the primitive `long` class, which exists for `Long`, so the `!!`
     * cannot fail here; the same holds for `Boolean` below.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "positionMs")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "done")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads look it up
     * at once, both store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ListenState>? = null

    override fun toString(): String = "GeneratedJsonAdapter(" + "ListenState" + ")"

    override fun fromJson(reader: JsonReader): ListenState? {
        var id: String? = null
        // The 0L and false starting values keep the primitive slots non-null when passed to the
        // default-argument constructor, where a set mask bit makes it ignore them.
        var positionMs: Long? = 0L
        var durationMs: Long? = 0L
        var done: Boolean? = false
        var wantOffline: Boolean? = false
        var audioUrl: String? = null
        var title: String? = null
        var show: String? = null
        var artworkUrl: String? = null
        var updated: Long? = 0L
        var deletedAt: Long? = 0L
        // Starts with all 32 bits set, and each field read clears its own bit (bit 0 for `id` up
        // to bit 10 for `deletedAt`); for example, reading only `id` and `done` leaves -1 and not
        // 0x9, which is 0xfffffff6.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in `options` are dropped along with their whole value, so extra
                    // JSON fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with an explicit JSON null throws instead of falling back to
                    // the default, while an absent key uses the default; a repeated key overwrites
                    // the earlier value.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    positionMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("positionMs", "positionMs", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    durationMs = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("durationMs", "durationMs", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    done = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("done", "done", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    wantOffline = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("wantOffline", "wantOffline", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    audioUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("audioUrl", "audioUrl", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    show = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("show", "show", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    artworkUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("artworkUrl", "artworkUrl", reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    updated = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updated", "updated", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    deletedAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deletedAt", "deletedAt", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is all ones with the low eleven bits cleared, so it matches only when every
        // field was read, which also guarantees that none of the `!!` below throws.
        if (mask0 == 0xfffff800.toInt()) {
            return ListenState(
                id = id!!,
                positionMs = positionMs!!,
                durationMs = durationMs!!,
                done = done!!,
                wantOffline = wantOffline!!,
                audioUrl = audioUrl!!,
                title = title!!,
                show = show!!,
                artworkUrl = artworkUrl!!,
                updated = updated!!,
                deletedAt = deletedAt!!,
            )
        } else {
            // The signature is the eleven field types plus an int mask and the marker type, which
            // is the shape of the constructor Kotlin generates for default arguments; it is looked
            // up once and then reused.
            val localConstructor: Constructor<ListenState> = this.constructorRef ?:
                ListenState::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the constructor which parameters to replace with their defaults, and
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(
                id,
                positionMs,
                durationMs,
                done,
                wantOffline,
                audioUrl,
                title,
                show,
                artworkUrl,
                updated,
                deletedAt,
                mask0,
                null,
            )
        }
    }

    /**
     * A null value throws rather than writing JSON null; every field is written even when it
     * equals its default, so the output has all eleven keys.
     */
    override fun toJson(writer: JsonWriter, value_: ListenState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("positionMs")
        longAdapter.toJson(writer, value_.positionMs)
        writer.name("durationMs")
        longAdapter.toJson(writer, value_.durationMs)
        writer.name("done")
        booleanAdapter.toJson(writer, value_.done)
        writer.name("wantOffline")
        booleanAdapter.toJson(writer, value_.wantOffline)
        writer.name("audioUrl")
        stringAdapter.toJson(writer, value_.audioUrl)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("show")
        stringAdapter.toJson(writer, value_.show)
        writer.name("artworkUrl")
        stringAdapter.toJson(writer, value_.artworkUrl)
        writer.name("updated")
        longAdapter.toJson(writer, value_.updated)
        writer.name("deletedAt")
        longAdapter.toJson(writer, value_.deletedAt)
        writer.endObject()
    }
}
