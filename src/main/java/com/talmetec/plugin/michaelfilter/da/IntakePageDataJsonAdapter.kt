/*
 * Converts IntakePageData to and from a JSON object with eight named properties through Moshi.
 * Reading walks the object once and matches each key against a fixed options table. It decodes
 * each value with one of three shared delegate adapters and clears one bit of a 32-bit mask for
 * each property it sees. Once the object closes, the mask decides the constructor: the primary one
 * when every property was present, otherwise the Kotlin defaults constructor called by reflection,
 * so absent properties take the class's default values. Writing emits all eight properties in a
 * fixed order.
 */
package com.talmetec.plugin.michaelfilter.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JSON adapter for [IntakePageData]. Every property is required to be non-null when present.
 */
class IntakePageDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IntakePageData>() {
    /**
     * The index of each name here is what selectName returns, so it fixes both the branch taken in
     * fromJson and the mask bit for that property (index 0 is bit 0, index 7 is bit 7); reordering
     * this list means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("readTyped",
            "watchTyped", "listenTyped", "educateTyped", "deliveredLinkUrls",
            "deliveredEducateNote", "sections", "linkMeta")

    /**
     * Shared by all five string properties: readTyped, watchTyped, listenTyped, educateTyped and
     * deliveredEducateNote.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "readTyped")

    /**
     * Used only for deliveredLinkUrls.
     */
    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "deliveredLinkUrls")

    /**
     * Shared by sections and linkMeta, which both decode as maps from string keys to
     * string-to-string maps.
     */
    private val mutableMapOfStringMutableMapOfStringStringAdapter:
            JsonAdapter<MutableMap<String, MutableMap<String, String>>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
            Types.newParameterizedType(MutableMap::class.java, String::class.java,
            String::class.java)), emptySet(), "sections")

    /*
     * This constructor is @Volatile to be thread safe while benefiting from a benign data race.
     */
    @Volatile
    private var constructorRef: Constructor<IntakePageData>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("IntakePageData").append(')')
    }

    /**
     * Properties may arrive in any order. An explicit JSON null for any of them throws through
     * Util.unexpectedNull, and a repeated key overwrites the earlier value and clears the same bit
     * again.
     */
    override fun fromJson(reader: JsonReader): IntakePageData {
        var readTyped: String? = null
        var watchTyped: String? = null
        var listenTyped: String? = null
        var educateTyped: String? = null
        var deliveredLinkUrls: MutableList<String>? = null
        var deliveredEducateNote: String? = null
        var sections: MutableMap<String, MutableMap<String, String>>? = null
        var linkMeta: MutableMap<String, MutableMap<String, String>>? = null
        // Starts with all 32 bits set. Bits 0 to 7 each stand for one property with a default and
        // are cleared as that property is read, so a bit still set after the loop means that
        // property was absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are discarded together with their whole value, nested objects
                    // included, instead of causing an error.
                    reader.skipValue()
                }
                0 -> {
                    readTyped = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "readTyped", "readTyped", reader)
                    // 0xfffffffe clears only bit 0; the later branches clear bits 1 to 7 the same
                    // way, from 0xfffffffd up to 0xffffff7f.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    watchTyped = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "watchTyped", "watchTyped", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    listenTyped = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "listenTyped", "listenTyped", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    educateTyped = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "educateTyped", "educateTyped", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    deliveredLinkUrls = mutableListOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("deliveredLinkUrls", "deliveredLinkUrls",
                            reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    deliveredEducateNote = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("deliveredEducateNote",
                            "deliveredEducateNote", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    sections = mutableMapOfStringMutableMapOfStringStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("sections", "sections", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    linkMeta = mutableMapOfStringMutableMapOfStringStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("linkMeta", "linkMeta", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 are all clear, so every property was read and the non-null
        // assertions below cannot fail. Example: a body missing only linkMeta leaves mask0 at
        // 0xffffff80, so the reflective branch runs.
        if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return IntakePageData(
                readTyped!!,
                watchTyped!!,
                listenTyped!!,
                educateTyped!!,
                deliveredLinkUrls!!,
                deliveredEducateNote!!,
                sections!!,
                linkMeta!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<IntakePageData> = this.constructorRef ?:
                    IntakePageData::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    MutableList::class.java, String::class.java, MutableMap::class.java,
                    MutableMap::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The mask passed after linkMeta tells the defaults constructor which parameters to
            // replace with their defaults. In the example above only bit 7 is set, so linkMeta
            // gets its default and the other seven use the values read. The constructor is looked
            // up on the first such call and cached in constructorRef; two concurrent first calls
            // just store equivalent constructors.
            return localConstructor.newInstance(
                readTyped,
                watchTyped,
                listenTyped,
                educateTyped,
                deliveredLinkUrls,
                deliveredEducateNote,
                sections,
                linkMeta,
                mask0,
                null
            )
        }
    }

    /**
     * Emits all eight names even when a value equals its default. Output with no null values
     * therefore reads back through fromJson on the direct-constructor path.
     */
    override fun toJson(writer: JsonWriter, value_: IntakePageData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("readTyped")
        stringAdapter.toJson(writer, value_.readTyped)
        writer.name("watchTyped")
        stringAdapter.toJson(writer, value_.watchTyped)
        writer.name("listenTyped")
        stringAdapter.toJson(writer, value_.listenTyped)
        writer.name("educateTyped")
        stringAdapter.toJson(writer, value_.educateTyped)
        writer.name("deliveredLinkUrls")
        mutableListOfStringAdapter.toJson(writer, value_.deliveredLinkUrls)
        writer.name("deliveredEducateNote")
        stringAdapter.toJson(writer, value_.deliveredEducateNote)
        writer.name("sections")
        mutableMapOfStringMutableMapOfStringStringAdapter.toJson(writer, value_.sections)
        writer.name("linkMeta")
        mutableMapOfStringMutableMapOfStringStringAdapter.toJson(writer, value_.linkMeta)
        writer.endObject()
    }
}
