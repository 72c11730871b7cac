/*
 * Converts StrokePoint values to and from JSON objects with keys x, y, p and t through Moshi.
 * fromJson matches each key by its index in options and reads values through the two delegate
 * adapters. A bit mask records whether t was seen. x, y and p are required; if t is omitted, a
 * cached reflective constructor applies StrokePoint's own default for t. toJson always writes all
 * four fields in one fixed order.
 */
package com.talmetec.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StrokePointJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StrokePoint>() {
    /**
     * The index order (x=0, y=1, p=2, t=3) must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "p", "t")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "x")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
        emptySet(), "t")

    /**
     * Two threads racing here only repeat the constructor lookup, since either result is equally
     * usable.
     */
    @Volatile
    private var constructorRef: Constructor<StrokePoint>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("StrokePoint").append(')')
    }

    override fun fromJson(reader: JsonReader): StrokePoint {
        var x_: Float? = null
        var y_: Float? = null
        var p_: Float? = null
        // When t is absent, this 0 is still passed, but the mask tells the defaults constructor to
        // ignore it.
        var t_: Long? = 0
        // Bit 3 (value 8) stands for t and is cleared once t is read.
        var mask0 = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null throws JsonDataException, and a repeated key overwrites the
                    // earlier value.
                    x_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x",
                        reader)
                }
                1 -> {
                    y_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y",
                        reader)
                }
                2 -> {
                    p_ = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("p", "p",
                        reader)
                }
                3 -> {
                    t_ = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("t", "t",
                        reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // For example, {"x":1,"y":2,"p":0.5,"t":7} leaves the mask at 0xfffffff7 and takes this
        // branch. Without t, the mask stays 0xffffffff and falls through to reflection.
        if (mask0 == 0xfffffff7.toInt()) {
            // All parameters with defaults are set, call primary constructor
            return StrokePoint(
                x = x_ ?: throw Util.missingProperty("x", "x", reader),
                y = y_ ?: throw Util.missingProperty("y", "y", reader),
                p = p_ ?: throw Util.missingProperty("p", "p", reader),
                t = t_!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<StrokePoint> = this.constructorRef ?:
                    StrokePoint::class.java.getDeclaredConstructor(Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A missing x, y or p still throws before the call; the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                x_ ?: throw Util.missingProperty("x", "x", reader),
                y_ ?: throw Util.missingProperty("y", "y", reader),
                p_ ?: throw Util.missingProperty("p", "p", reader),
                t_, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: StrokePoint?) {
        // A null value is rejected here; wrapping the adapter with nullSafe() handles nulls before
        // they reach this point.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("x")
        floatAdapter.toJson(writer, value_.x)
        writer.name("y")
        floatAdapter.toJson(writer, value_.y)
        writer.name("p")
        floatAdapter.toJson(writer, value_.p)
        writer.name("t")
        longAdapter.toJson(writer, value_.t)
        writer.endObject()
    }
}
