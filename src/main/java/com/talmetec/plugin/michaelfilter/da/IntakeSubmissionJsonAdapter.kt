/*
 * Converts IntakeSubmission to and from a JSON object with six properties through Moshi. linkUrl
 * and linkKind are required and must be non-null, linkTitle, pastedBody and whyNote accept JSON
 * null, and queuedAtMs must be a non-null number. While reading, the four properties that have
 * defaults clear bits 2 to 5 of a mask as they are seen. After the object closes, the mask picks
 * the primary constructor when all four were given, or the reflective defaults constructor
 * otherwise so that absent ones take the class's defaults. Writing emits all six properties, nulls
 * included, in a fixed order.
 */
package com.talmetec.plugin.michaelfilter.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntakeSubmissionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntakeSubmission>() {
    /**
     * The index order fixes what selectName returns and which branch runs; only indices 2 to 5 map
     * to mask bits, each to the bit of the same number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("linkUrl", "linkKind",
            "linkTitle", "pastedBody", "whyNote", "queuedAtMs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "linkUrl")

    /**
     * Kept apart from stringAdapter so that a JSON null for linkTitle, pastedBody or whyNote is
     * stored as null rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "linkTitle")

    /**
     * Reads queuedAtMs as a primitive long; a JSON null is turned into an error in fromJson.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "queuedAtMs")

    /*
     * This constructor is @Volatile to be thread safe while benefiting from a benign data race.
     */
    @Volatile
    private var constructorRef: Constructor<IntakeSubmission>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("IntakeSubmission").append(')')
    }

    /**
     * linkUrl and linkKind clear no mask bit because they are handled without defaults. An
     * explicit null for either fails at once with Util.unexpectedNull, while their absence is
     * caught only after the loop by Util.missingProperty.
     */
    override fun fromJson(reader: JsonReader): IntakeSubmission {
        var linkUrl: String? = null
        var linkKind: String? = null
        var linkTitle: String? = null
        var pastedBody: String? = null
        var whyNote: String? = null
        var queuedAtMs: Long? = 0L
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    linkUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkUrl",
                            "linkUrl", reader)
                }
                1 -> {
                    linkKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkKind",
                            "linkKind", reader)
                }
                2 -> {
                    // An explicit null here still clears bit 2, so the object receives null for
                    // linkTitle instead of its default; the next two branches behave the same for
                    // bits 3 and 4.
                    linkTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    pastedBody = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    whyNote = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    queuedAtMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "queuedAtMs", "queuedAtMs", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffffc3 has bits 2 to 5 clear and bits 0 and 1 still set, since no branch touches
        // those two. Example: JSON with only linkUrl, linkKind and queuedAtMs ends with mask0 at
        // 0xffffffdf, so the reflective branch runs and linkTitle, pastedBody and whyNote take
        // their defaults.
        if (mask0 == 0xffffffc3.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return IntakeSubmission(
                linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                linkKind ?: throw Util.missingProperty("linkKind", "linkKind", reader),
                linkTitle,
                pastedBody,
                whyNote,
                queuedAtMs!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<IntakeSubmission> = this.constructorRef ?:
                    IntakeSubmission::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The missingProperty checks run on this path as well, so a missing linkUrl or
            // linkKind throws before either constructor runs. The mask passed here still has bits
            // 0 and 1 set.
            return localConstructor.newInstance(
                linkUrl ?: throw Util.missingProperty("linkUrl", "linkUrl", reader),
                linkKind ?: throw Util.missingProperty("linkKind", "linkKind", reader),
                linkTitle,
                pastedBody,
                whyNote,
                queuedAtMs,
                mask0,
                null
            )
        }
    }

    /**
     * Writes the three nullable properties as JSON null instead of omitting them, so reading the
     * output back keeps the null instead of restoring a default.
     */
    override fun toJson(writer: JsonWriter, value_: IntakeSubmission?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)
        writer.name("linkKind")
        stringAdapter.toJson(writer, value_.linkKind)
        writer.name("linkTitle")
        nullableStringAdapter.toJson(writer, value_.linkTitle)
        writer.name("pastedBody")
        nullableStringAdapter.toJson(writer, value_.pastedBody)
        writer.name("whyNote")
        nullableStringAdapter.toJson(writer, value_.whyNote)
        writer.name("queuedAtMs")
        longAdapter.toJson(writer, value_.queuedAtMs)
        writer.endObject()
    }
}
