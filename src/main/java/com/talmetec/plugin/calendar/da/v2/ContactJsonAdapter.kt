/*
 * Converts Contact objects to and from JSON objects with Moshi, passing each value to an adapter
 * for strings, string lists, longs or ContactNote lists. fromJson walks the object once and
 * records each recognised key in a bit mask. It then builds the Contact directly when all fourteen
 * keys arrived, or otherwise through a reflective defaults constructor that fills in the rest.
 * toJson always writes all fourteen keys in a fixed order, so its output reads back through the
 * direct path. The cached constructor is the only state kept between calls.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactJsonAdapter(moshi: Moshi) : JsonAdapter<Contact>() {

    /**
     * The position of each key here is the index selectName returns and also the bit number
     * cleared in fromJson, so key n maps to bit 1 shl n. Adding, removing or reordering a key
     * means changing the when branches, the bit values and the complete-mask constant together.
     */
    private val options = JsonReader.Options.of(
        "id", "name", "phone", "email", "org", "bio",
        "birthday", "avatarData", "tags", "updated",
        "deletedAt", "appleId", "googleId", "history"
    )

    /**
     * One String adapter serves every text field; the last argument only names a field for Moshi's
     * error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "updated")
    private val listOfContactNoteAdapter: JsonAdapter<List<ContactNote>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ContactNote::class.java), emptySet(), "history")

    @Volatile
    private var constructorRef: Constructor<Contact>? = null

    override fun toString() = "GeneratedJsonAdapter(Contact)"

    override fun fromJson(reader: JsonReader): Contact {
        // A field absent from the JSON keeps this placeholder only until the defaults constructor
        // replaces it, because that field's mask bit stays set.
        var id = ""
        var name = ""
        var phone = ""
        var email = ""
        var org = ""
        var bio = ""
        var birthday = ""
        var avatarData = ""
        var tags: List<String> = emptyList()
        var updated: Long = 0L
        var deletedAt: Long = 0L
        var appleId = ""
        var googleId = ""
        var history: List<ContactNote> = emptyList()
        // All 32 bits start set, and reading key n clears bit n, so any low bit still set after
        // the loop marks a key that never appeared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An index of -1 means the name is not in options; the name and its whole
                    // value, including nested arrays or objects, are skipped, so unknown keys are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws instead of storing null. A repeated key overwrites the
                    // earlier value and clears the same bit again, so the last occurrence wins.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    org = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("org", "org", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    bio = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bio", "bio", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    birthday = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("birthday", "birthday", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    avatarData = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("avatarData", "avatarData", reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    updated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated", "updated", reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    deletedAt = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("deletedAt", "deletedAt", reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    appleId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appleId", "appleId", reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    googleId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("googleId", "googleId", reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    history = listOfContactNoteAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("history", "history", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
            }
        }
        reader.endObject()

        // Seeing all fourteen keys leaves -1 with its low 14 bits cleared, which is -16384. For
        // example, an object missing only "history" leaves -16384 + 0x2000 = -8192 and takes the
        // reflective path.
        if (mask0 == -16384) {
            return Contact(
                id, name, phone, email, org, bio, birthday, avatarData,
                tags, updated, deletedAt, appleId, googleId, history
            )
        }
        // Missing fields: let the synthetic defaults constructor fill them in via the bit mask
        val localConstructor = constructorRef ?: Contact::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            List::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            String::class.java, String::class.java, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // Kotlin's defaults constructor takes the mask as the extra Int and uses the declared
        // default for each parameter whose bit is set, and the passed value otherwise; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            id, name, phone, email, org, bio, birthday, avatarData,
            tags, updated, deletedAt, appleId, googleId, history, mask0, null
        )
    }

    /**
     * A null Contact throws a NullPointerException instead of writing JSON null. Every field is
     * written as it stands, in the same order as options.
     */
    override fun toJson(writer: JsonWriter, value: Contact?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); stringAdapter.toJson(writer, value.id)
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("phone"); stringAdapter.toJson(writer, value.phone)
        writer.name("email"); stringAdapter.toJson(writer, value.email)
        writer.name("org"); stringAdapter.toJson(writer, value.org)
        writer.name("bio"); stringAdapter.toJson(writer, value.bio)
        writer.name("birthday"); stringAdapter.toJson(writer, value.birthday)
        writer.name("avatarData"); stringAdapter.toJson(writer, value.avatarData)
        writer.name("tags"); listOfStringAdapter.toJson(writer, value.tags)
        writer.name("updated"); longAdapter.toJson(writer, value.updated)
        writer.name("deletedAt"); longAdapter.toJson(writer, value.deletedAt)
        writer.name("appleId"); stringAdapter.toJson(writer, value.appleId)
        writer.name("googleId"); stringAdapter.toJson(writer, value.googleId)
        writer.name("history"); listOfContactNoteAdapter.toJson(writer, value.history)
        writer.endObject()
    }
}
