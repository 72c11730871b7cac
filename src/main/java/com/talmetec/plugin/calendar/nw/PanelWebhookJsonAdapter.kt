/*
 * Converts a PanelWebhook to and from a JSON object with name, url and key, where name and url are
 * required and key may be null or missing. While reading, a bit mask records whether key appeared.
 * If it did, the primary constructor is called directly. If it did not, the synthetic defaults
 * constructor is called reflectively so that PanelWebhook supplies its own default for key. That
 * constructor is looked up on first need and kept for later calls.
 */
package com.talmetec.plugin.calendar.nw

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PanelWebhookJsonAdapter(moshi: Moshi) : JsonAdapter<PanelWebhook>() {
    /**
     * A cache shared across threads. Concurrent first calls may each look the constructor up, and
     * the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<PanelWebhook>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("name", "url", "key")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "key")

    override fun fromJson(reader: JsonReader): PanelWebhook {
        var name: String? = null
        var url: String? = null
        var key: String? = null
        // Bit 2 is cleared once "key" was read; otherwise its default value is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("name", "name", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("url", "url", reader)
                2 -> {
                    key = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 turns -1 into -5, the value the check after the loop compares
                    // against.
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // True only when key was read, even as an explicit JSON null. For example,
        // {"name":"a","url":"b"} leaves mask0 at -1, so it falls through to the defaults
        // constructor instead.
        if (mask0 == (1 shl 2).inv()) {
            return PanelWebhook(
                name = name ?: throw Util.missingProperty("name", "name", reader),
                url = url ?: throw Util.missingProperty("url", "url", reader),
                key = key
            )
        }
        // Use the synthetic defaults constructor so the missing "key" gets its default value.
        val localConstructor: Constructor<PanelWebhook> = constructorRef
            ?: PanelWebhook::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The arguments are name, url, a null placeholder for key, mask0 (whose set bit 2 tells
        // the constructor to use key's default) and null for the marker parameter that selects the
        // synthetic signature.
        return localConstructor.newInstance(
            name ?: throw Util.missingProperty("name", "name", reader),
            url ?: throw Util.missingProperty("url", "url", reader),
            key,
            mask0,
            null
        )
    }

    /**
     * Always writes all three names in a fixed order and rejects a null value; wrap with
     * nullSafe() to allow one.
     */
    override fun toJson(writer: JsonWriter, value: PanelWebhook?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.endObject()
    }

    /**
     * The capacity of 34 matches the result: 21 prefix characters, 12 for the type name and 1 for
     * ')'.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PanelWebhook").append(')') }
}
