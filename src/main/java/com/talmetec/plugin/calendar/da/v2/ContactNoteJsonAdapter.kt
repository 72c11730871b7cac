/*
 * Reads and writes ContactNote as a JSON object with the keys id, text and at, using the same
 * mask-and-defaults scheme as the Contact adapter. fromJson clears one bit for each key it finds,
 * then constructs the note directly or through the cached defaults constructor, and toJson always
 * writes all three keys.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactNoteJsonAdapter(moshi: Moshi) : JsonAdapter<ContactNote>() {
    private val options = JsonReader.Options.of("id", "text", "at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "at")

    @Volatile
    private var constructorRef: Constructor<ContactNote>? = null

    override fun toString() = "GeneratedJsonAdapter(ContactNote)"

    override fun fromJson(reader: JsonReader): ContactNote {
        var id = ""
        var text = ""
        var at = 0L
        // Bits 0, 1 and 2 track id, text and at. Reading all three gives -1 with its low three
        // bits cleared, which is -8.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("at", "at", reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // For example, {"text":"hi"} leaves mask0 at -3, with bits 0 and 2 still set, so the
        // defaults constructor gives a fresh random UUID id and the current time for at while
        // keeping the text "hi".
        if (mask0 == -8) return ContactNote(id, text, at)
        // Missing fields: let the synthetic defaults constructor fill them in via the bit mask
        val localConstructor = constructorRef ?: ContactNote::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return localConstructor.newInstance(id, text, at, mask0, null)
    }

    /**
     * A null note throws a NullPointerException; to write JSON null, the adapter has to be wrapped
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: ContactNote?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value_.id)
        writer.name("text"); stringAdapter.toJson(writer, value_.text)
        writer.name("at"); longAdapter.toJson(writer, value_.at)
        writer.endObject()
    }
}
