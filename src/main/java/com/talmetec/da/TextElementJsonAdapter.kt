/*
 * Converts TextElement values to and from JSON objects through Moshi, handing each field to an
 * adapter for its type. Reading fills one local per field and requires x, y and text to be
 * present. It rejects JSON null for every field except sourceUrl and contactId, and records in a
 * bitmask which of the remaining fields arrived. When all of them arrived the plain constructor is
 * called; otherwise Kotlin's default-argument constructor is looked up by reflection, cached, and
 * told through the mask which properties to default. Writing emits all thirteen field names in a
 * fixed order.
 */
package com.talmetec.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID

/**
 * The only state kept between calls is the cached constructor, so one instance serves repeated
 * reads and writes.
 */
class TextElementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextElement>() {
    /**
     * A name's position in this list is the index selectName returns and the when branch that
     * handles it. For defaultable fields it is also the mask bit that branch clears, so reordering
     * or inserting names shifts all three together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "elementId",
        "timestamp",
        "x",
        "y",
        "width",
        "height",
        "text",
        "fontFamily",
        "fontSize",
        "color",
        "pageKey",
        "sourceUrl",
        "contactId")

    /**
     * Each adapter is requested once per type and then shared by every field of that type;
     * floatAdapter, for example, reads x, y, width, height and fontSize alike.
     */
    private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter<UUID>(UUID::class.java,
        emptySet(), "elementId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
        emptySet(), "timestamp")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
        emptySet(), "x")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "text")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
        emptySet(), "color")

    /**
     * Unlike stringAdapter, its result is stored without a null check, which is how sourceUrl and
     * contactId accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "sourceUrl")

    /**
     * Set on the first read that needs defaults and volatile so other threads see it; concurrent
     * first reads may each look it up, getting equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<TextElement>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"TextElement"})"

    /**
     * Keys may arrive in any order, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): TextElement {
        var elementId: UUID? = null
        // Primitive-typed fields start at zero because the reflective constructor call cannot pass
        // null for them. Where their mask bit stays set, the constructor ignores the zero and uses
        // the property's default.
        var timestamp: Long? = 0L
        var x: Float? = null
        var y: Float? = null
        var width: Float? = 0f
        var height: Float? = 0f
        var text: String? = null
        var fontFamily: String? = null
        var fontSize: Float? = 0f
        var color: Int? = 0
        var pageKey: String? = null
        var sourceUrl: String? = null
        var contactId: String? = null
        // Starts with all 32 bits set, and each defaultable field clears its own bit when read. A
        // bit still set at the end marks a property the constructor must default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // The x, y and text branches clear no bit because those fields have no default; their
            // absence is caught by the missingProperty checks below.
            when (reader.selectName(options)) {
                0 -> {
                    elementId = uUIDAdapter.fromJson(reader)
                    if (elementId == null) {
                        throw Util.unexpectedNull("elementId", "elementId", reader)
                    }
                    // Clears bit 0, giving 0xfffffffe; timestamp clears bit 1, width bit 4,
                    // fontFamily bit 7, and so on by option index.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    x = floatAdapter.fromJson(reader)
                    if (x == null) {
                        throw Util.unexpectedNull("x", "x", reader)
                    }
                }
                3 -> {
                    y = floatAdapter.fromJson(reader)
                    if (y == null) {
                        throw Util.unexpectedNull("y", "y", reader)
                    }
                }
                4 -> {
                    width = floatAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    height = floatAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                7 -> {
                    fontFamily = stringAdapter.fromJson(reader)
                    if (fontFamily == null) {
                        throw Util.unexpectedNull("fontFamily", "fontFamily", reader)
                    }
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    fontSize = floatAdapter.fromJson(reader)
                    if (fontSize == null) {
                        throw Util.unexpectedNull("fontSize", "fontSize", reader)
                    }
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    color = intAdapter.fromJson(reader)
                    if (color == null) {
                        throw Util.unexpectedNull("color", "color", reader)
                    }
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    pageKey = stringAdapter.fromJson(reader)
                    if (pageKey == null) {
                        throw Util.unexpectedNull("pageKey", "pageKey", reader)
                    }
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    // A JSON null is kept here, yet the bit is still cleared, so an explicit null
                    // replaces whatever default sourceUrl has.
                    sourceUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    contactId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                -1 -> {
                    // selectName returned -1 for a name not in options and left that name
                    // unconsumed, so both the name and its value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Bits 2, 3 and 6 are never cleared and bits 13 to 31 belong to no field, so 0xffffe04c
        // means every defaultable field was read. That makes each !! below succeed. If width was
        // absent, bit 4 stays set, the mask is 0xffffe05c and the reflective branch runs instead.
        if (mask0 == 0xffffe04c.toInt()) {
            return TextElement(
                elementId = elementId!!,
                timestamp = timestamp!!,
                x = x ?: throw Util.missingProperty("x", "x", reader),
                y = y ?: throw Util.missingProperty("y", "y", reader),
                width = width!!,
                height = height!!,
                text = text ?: throw Util.missingProperty("text", "text", reader),
                fontFamily = fontFamily!!,
                fontSize = fontSize!!,
                color = color!!,
                pageKey = pageKey!!,
                sourceUrl = sourceUrl,
                contactId = contactId
            )
        } else {
            // Finds the constructor that takes the thirteen properties followed by an int mask and
            // a marker parameter, which Kotlin provides for default arguments. The constructor is
            // looked up only when nothing is cached.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TextElement> = this.constructorRef ?:
                    TextElement::class.java.getDeclaredConstructor(UUID::class.java,
                        java.lang.Long.TYPE, java.lang.Float.TYPE, java.lang.Float.TYPE,
                        java.lang.Float.TYPE, java.lang.Float.TYPE, String::class.java,
                        String::class.java, java.lang.Float.TYPE, java.lang.Integer.TYPE,
                        String::class.java, String::class.java, String::class.java,
                        java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // Passes mask0 so the constructor defaults each property whose bit is still set, and
            // null for the marker. A missing x, y or text still throws missingProperty before the
            // call.
            return localConstructor.newInstance(
                elementId,
                timestamp,
                x ?: throw Util.missingProperty("x", "x", reader),
                y ?: throw Util.missingProperty("y", "y", reader),
                width,
                height,
                text ?: throw Util.missingProperty("text", "text", reader),
                fontFamily,
                fontSize,
                color,
                pageKey,
                sourceUrl,
                contactId,
                mask0,
                null
            )
        }
    }

    /**
     * There is no null handling of its own here, so a nullable TextElement must be wrapped with
     * nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: TextElement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The write order is fixed and need not match the options list, because reading accepts
        // keys in any order.
        writer.beginObject()
        writer.name("elementId")
        uUIDAdapter.toJson(writer, value_.elementId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.name("width")
        floatAdapter.toJson(writer, value_.width)
        writer.name("height")
        floatAdapter.toJson(writer, value_.height)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("fontFamily")
        stringAdapter.toJson(writer, value_.fontFamily)
        writer.name("fontSize")
        floatAdapter.toJson(writer, value_.fontSize)
        writer.name("color")
        intAdapter.toJson(writer, value_.color)
        writer.name("pageKey")
        stringAdapter.toJson(writer, value_.pageKey)
        writer.name("sourceUrl")
        nullableStringAdapter.toJson(writer, value_.sourceUrl)
        writer.name("contactId")
        nullableStringAdapter.toJson(writer, value_.contactId)
        writer.endObject()
    }
}
