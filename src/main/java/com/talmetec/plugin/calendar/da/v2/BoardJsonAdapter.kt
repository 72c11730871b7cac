/*
 * Reads and writes Board as a JSON object with five keys, using one String adapter and one Long
 * adapter. While reading, fromJson clears one bit of mask0 for each key it finds. If every key was
 * present, it calls Board's constructor directly; otherwise it calls, by reflection, the
 * constructor that also takes the mask, so that Board's declared defaults fill the missing fields.
 * toJson always writes all five keys in declaration order.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BoardJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Board>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "name", "created", "updated", "deletedAt")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "created")

    @Volatile
    private var constructorRef: Constructor<Board>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Board").append(')')
    }

    override fun fromJson(reader: JsonReader): Board {
        var id: String? = null
        var name: String? = null
        // 0L is only a placeholder: if the key is absent, its mask bit stays set and the
        // constructor ignores this value in favour of Board's default.
        var created: Long? = 0L
        var updated: Long? = 0L
        var deletedAt: Long? = 0L
        // All bits start set; bit 0 is id, bit 1 name, bit 2 created, bit 3 updated and bit 4
        // deletedAt, and reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created",
                            "created", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    updated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated",
                            "updated", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    deletedAt = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("deletedAt", "deletedAt", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five low bits cleared means every key was read. Example: JSON with only id and name
        // leaves mask0 at 0xfffffffc, so the reflective path runs; created and updated then get
        // the current time and deletedAt gets 0.
        if (mask0 == 0xffffffe0.toInt()) {
            return Board(
                    id = id as String,
                    name = name as String,
                    created = created!!,
                    updated = updated!!,
                    deletedAt = deletedAt!!
            )
        }
        val localConstructor: Constructor<Board> =
                constructorRef ?: Board::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Long::class.javaPrimitiveType , Long::class.javaPrimitiveType
                ,
                        Long::class.javaPrimitiveType , Int::class.javaPrimitiveType ,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        // The trailing null fills the marker parameter that sets this constructor apart from the
        // public one.
        return localConstructor.newInstance(id, name, created, updated, deletedAt, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: Board?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("created")
        longAdapter.toJson(writer, value_.created)
        writer.name("updated")
        longAdapter.toJson(writer, value_.updated)
        writer.name("deletedAt")
        longAdapter.toJson(writer, value_.deletedAt)
        writer.endObject()
    }
}
