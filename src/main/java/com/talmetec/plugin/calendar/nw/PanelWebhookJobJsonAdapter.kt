/*
 * Converts a PanelWebhookJob to and from a JSON object with nine named properties, using the
 * shared Moshi adapters for String, nullable String and Long. fromJson gathers each property into
 * a nullable local while streaming the object, then builds the job once the object is closed. key
 * is the only property that may be absent or JSON null. Every other property fails on a null value
 * or a missing name, and toJson writes all nine names back in a fixed order.
 */
package com.talmetec.plugin.calendar.nw

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PanelWebhookJobJsonAdapter(moshi: Moshi) : JsonAdapter<PanelWebhookJob>() {
    /**
     * The order of these names matters: selectName returns the position of a matched name in this
     * list, and the when branches below depend on those positions (0 is webhookName, 8 is
     * imageFile), so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "webhookName",
        "url", "key", "panelId", "title", "text", "page", "dateMs", "imageFile")
    /**
     * Only key goes through the nullable adapter, so only key may hold a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "key")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "dateMs")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "webhookName")

    /**
     * Duplicate names are not rejected: a repeated property simply overwrites the value read
     * earlier.
     */
    override fun fromJson(reader: JsonReader): PanelWebhookJob  {
        var webhookName: String? = null
        var url: String? = null
        var key: String? = null
        var panelId: String? = null
        var title: String? = null
        var text: String? = null
        var page: String? = null
        var dateMs: Long? = null
        var imageFile: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required property fails at once with the property name and
                // reader path, rather than waiting for the final check.
                0 -> webhookName = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("webhookName", "webhookName", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("url", "url", reader)
                2 -> key = nullableStringAdapter.fromJson(reader)
                3 -> panelId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("panelId", "panelId", reader)
                4 -> title = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("title", "title", reader)
                5 -> text = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("text", "text", reader)
                6 -> page = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("page", "page", reader)
                7 -> dateMs = longAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("dateMs", "dateMs", reader)
                8 -> imageFile = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("imageFile", "imageFile", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name must be skipped before its value so that the reader ends up on the
                    // next name.
                    reader.skipValue()
                }
            }
        }
        // The whole object is consumed before the missing-property checks. For example,
        // {"url":"u"} reads url, closes the object, then throws missingProperty for webhookName,
        // the first argument checked.
        reader.endObject()
        return PanelWebhookJob(
            webhookName = webhookName ?: throw
                Util.missingProperty("webhookName", "webhookName", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader),
            key = key,
            panelId = panelId ?: throw Util.missingProperty("panelId", "panelId", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            page = page ?: throw Util.missingProperty("page", "page", reader),
            dateMs = dateMs ?: throw Util.missingProperty("dateMs", "dateMs", reader),
            imageFile = imageFile ?: throw Util.missingProperty("imageFile", "imageFile", reader)
        )
    }

    /**
     * Null top-level values are refused here; callers that need them must wrap the adapter with
     * nullSafe(). A null key is passed to the writer, and whether it appears in the output depends
     * on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: PanelWebhookJob?)  {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("webhookName")
        stringAdapter.toJson(writer, value.webhookName)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("panelId")
        stringAdapter.toJson(writer, value.panelId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("page")
        stringAdapter.toJson(writer, value.page)
        writer.name("dateMs")
        longAdapter.toJson(writer, value.dateMs)
        writer.name("imageFile")
        stringAdapter.toJson(writer, value.imageFile)
        writer.endObject()
    }

    /**
     * The capacity of 37 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 15 for the type name and 1 for ')'.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PanelWebhookJob").append(')') }
}
