/*
 * Converts Stroke objects to and from six-field JSON objects, handing each field to a Moshi
 * adapter fetched once in the constructor. fromJson reads names in any order and records which
 * defaulted fields appeared in a bit mask. It then calls the plain constructor, or a cached
 * reflective default-argument constructor when some fields are missing.
 */
package com.talmetec.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID

@Suppress("unused")
class StrokeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Stroke>() {
    /**
     * Lazily filled cache of the synthetic default-argument constructor; volatile so other threads
     * see it once set, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Stroke>? = null

    /**
     * selectName returns a name's index in this list, so the order here must match the 0 to 5
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("strokeId", "timestamp",
            "strokePoints", "color", "strokeWidth", "inkStyle")

    private val uuidAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
            "strokeId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "timestamp")

    private val listOfStrokePointAdapter: JsonAdapter<List<StrokePoint>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, StrokePoint::class.java),
            emptySet(), "strokePoints")

    /**
     * Shared by color and inkStyle, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "color")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "strokeWidth")

    override fun toString(): String = "GeneratedJsonAdapter(Stroke)"

    override fun fromJson(reader: JsonReader): Stroke {
        var strokeId: UUID? = null
        // Primitive placeholders whose zeros reach Stroke only when their mask bit gets cleared;
        // otherwise the synthetic constructor replaces them with Kotlin defaults.
        var timestamp: Long = 0
        var strokePoints: List<StrokePoint>? = null
        var color: Int = 0
        var strokeWidth: Float = 0f
        var inkStyle: Int = 0
        // Each bit cleared marks a property with a default value that was read.
        var mask0 = -1

        // mask0 starts as -1 with all bits set; bit n stands for constructor parameter n, and the
        // branches clear bits 1, 3, 4 and 5 for timestamp, color, strokeWidth and inkStyle.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here at once; a repeated name just overwrites the
                // earlier value.
                0 -> strokeId = uuidAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("strokeId", "strokeId", reader)
                1 -> {
                    timestamp = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> strokePoints = listOfStrokePointAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("strokePoints", "strokePoints", reader)
                3 -> {
                    color = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("color", "color", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    strokeWidth = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("strokeWidth", "strokeWidth", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    inkStyle = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("inkStyle", "inkStyle", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName then skipValue drop the whole unknown property so the loop resumes
                    // at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present.
        if (mask0 == -59) {
            // Reading all four defaulted fields clears 2+8+16+32 = 58 from -1, giving -59, so
            // every argument is known and the plain constructor is used; a missing strokeId or
            // strokePoints still throws.
            return Stroke(
                    strokeId = strokeId ?: throw Util.missingProperty("strokeId", "strokeId", reader),
                    timestamp = timestamp,
                    strokePoints = strokePoints ?: throw Util.missingProperty("strokePoints",
                            "strokePoints", reader),
                    color = color,
                    strokeWidth = strokeWidth,
                    inkStyle = inkStyle
                  )
        }
        // Otherwise use the synthetic constructor so that Kotlin fills in the defaults.
        val localConstructor: Constructor<Stroke> = this.constructorRef
                ?: Stroke::class.java.getDeclaredConstructor(UUID::class.java,
                        Long::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // Set bits tell the synthetic constructor which parameters to default. For example, JSON
        // with only strokeId, strokePoints and color gives -1 and not 8 = -9, so color keeps its
        // read value while timestamp, strokeWidth and inkStyle take defaults. The trailing null
        // fills the marker parameter.
        return localConstructor.newInstance(
                strokeId ?: throw Util.missingProperty("strokeId", "strokeId", reader),
                timestamp,
                strokePoints ?: throw Util.missingProperty("strokePoints", "strokePoints", reader),
                color,
                strokeWidth,
                inkStyle,
                mask0,
                null
              )
    }

    /**
     * Writes all six names in the same order as options, each through its field adapter; a null
     * Stroke throws, so nullable use needs nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: Stroke?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("strokeId")
        uuidAdapter.toJson(writer, value.strokeId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("strokePoints")
        listOfStrokePointAdapter.toJson(writer, value.strokePoints)
        writer.name("color")
        intAdapter.toJson(writer, value.color)
        writer.name("strokeWidth")
        floatAdapter.toJson(writer, value.strokeWidth)
        writer.name("inkStyle")
        intAdapter.toJson(writer, value.inkStyle)
        writer.endObject()
    }
}
