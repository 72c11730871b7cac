/*
 * Converts LedgerItem values to and from JSON objects through Moshi. Reading walks the object's
 * keys, matches each against a fixed name table, parses the value with a delegate adapter for its
 * type, and records in a bit mask which properties with defaults appeared. The mask then decides
 * the path: if every property with a default was present, the LedgerItem constructor is called
 * directly; otherwise Kotlin's default-arguments constructor is invoked by reflection so absent
 * properties take their declared defaults. That reflective constructor is looked up on first need
 * and cached in a volatile field shared by all calls, while writing always emits all twenty
 * properties in one fixed order.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

/**
 * One instance can serve any number of reads and writes; its only mutable state is the cached
 * constructor.
 */
class LedgerItemJsonAdapter(moshi: Moshi) : JsonAdapter<LedgerItem>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order; inserting a name shifts every later branch number and every
     * mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "kind", "text", "date", "left",
        "top", "right", "bottom", "strokeIds", "crop", "cropRef", "display", "done",
        "time", "confidence", "source", "contactId", "stage", "board", "proposed")

    /**
     * Shared by the four non-null String properties id, text, stage and board; the last argument
     * only names a property for the lookup.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val kindAdapter: JsonAdapter<LedgerItem.Kind> = moshi.adapter(LedgerItem.Kind::class.java, emptySet(), "kind")
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(), "date")
    /**
     * Shared by left, top, right, bottom and confidence.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "left")
    private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> = moshi.adapter(Types.newParameterizedType(
        MutableList::class.java, String::class.java), emptySet(), "strokeIds")
    /**
     * Same String type as stringAdapter but used where JSON null is accepted: crop, cropRef, time,
     * source and contactId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "crop")
    private val displayAdapter: JsonAdapter<LedgerItem.Display> = moshi.adapter(LedgerItem.Display::class.java, emptySet(), "display")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "done")

    /**
     * Holds the default-arguments constructor once the first read with missing keys needs it;
     * volatile so a reference stored by one thread is seen by others, and two threads arriving at
     * once just repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LedgerItem>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("LedgerItem").append(')')
    }

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): LedgerItem {
        // Copied to a local so the field is read once per call.
        var constructorRef = constructorRef
        var id: String? = null
        var kind: LedgerItem.Kind? = null
        var text: String? = null
        var date: Date? = null
        // Placeholders for properties with defaults; if the key is absent its mask bit stays set
        // and the constructor uses the declared default instead, so these 0f and false values
        // never reach the object.
        var left: Float? = 0f
        var top: Float? = 0f
        var right: Float? = 0f
        var bottom: Float? = 0f
        var strokeIds: MutableList<String>? = null
        var crop: String? = null
        var cropRef: String? = null
        var display: LedgerItem.Display? = null
        var done: Boolean? = false
        var time: String? = null
        var confidence: Float? = 0f
        var source: String? = null
        var contactId: String? = null
        var stage: String? = null
        var board: String? = null
        var proposed: Boolean? = false
        // Bit n stands for constructor parameter n and starts set, meaning use the default; a
        // branch clears its bit once the key is read. Bits 0 to 3 (id, kind, text, date) are never
        // cleared because those parameters have no defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key runs its branch again, so the later value overwrites the earlier one
            // and the bit stays cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, nested objects
                    // included, without error.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // An explicit JSON null for a non-null property fails here, with the reader's
                    // path, instead of at construction.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    kind = kindAdapter.fromJson(reader)
                    if (kind == null) {
                        throw Util.unexpectedNull("kind", "kind", reader)
                    }
                }
                2 -> {
                    text = stringAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                3 -> {
                    date = dateAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                }
                4 -> {
                    left = floatAdapter.fromJson(reader)
                    if (left == null) {
                        throw Util.unexpectedNull("left", "left", reader)
                    }
                    // Bit 4 (0x10) because left is parameter index 4, after id, kind, text and
                    // date.
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    top = floatAdapter.fromJson(reader)
                    if (top == null) {
                        throw Util.unexpectedNull("top", "top", reader)
                    }
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    right = floatAdapter.fromJson(reader)
                    if (right == null) {
                        throw Util.unexpectedNull("right", "right", reader)
                    }
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    bottom = floatAdapter.fromJson(reader)
                    if (bottom == null) {
                        throw Util.unexpectedNull("bottom", "bottom", reader)
                    }
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    strokeIds = mutableListOfStringAdapter.fromJson(reader)
                    if (strokeIds == null) {
                        throw Util.unexpectedNull("strokeIds", "strokeIds", reader)
                    }
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    // A JSON null is kept here, and since the bit is still cleared, null rather
                    // than the property's default is passed to the constructor.
                    crop = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    cropRef = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    display = displayAdapter.fromJson(reader)
                    if (display == null) {
                        throw Util.unexpectedNull("display", "display", reader)
                    }
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    done = booleanAdapter.fromJson(reader)
                    if (done == null) {
                        throw Util.unexpectedNull("done", "done", reader)
                    }
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    time = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    confidence = floatAdapter.fromJson(reader)
                    if (confidence == null) {
                        throw Util.unexpectedNull("confidence", "confidence", reader)
                    }
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    contactId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    stage = stringAdapter.fromJson(reader)
                    if (stage == null) {
                        throw Util.unexpectedNull("stage", "stage", reader)
                    }
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    board = stringAdapter.fromJson(reader)
                    if (board == null) {
                        throw Util.unexpectedNull("board", "board", reader)
                    }
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    proposed = booleanAdapter.fromJson(reader)
                    if (proposed == null) {
                        throw Util.unexpectedNull("proposed", "proposed", reader)
                    }
                    mask0 = mask0 and 0x00080000.inv()
                }
            }
        }
        reader.endObject()
        // All properties with default values were present: call the primary constructor directly.
        if (mask0 == -1048561) {
            // Required keys can still be missing on this path, so each falls back to
            // missingProperty; the casts and !! hold because each bit was cleared only after that
            // value passed its null check.
            return LedgerItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
                text = text ?: throw Util.missingProperty("text", "text", reader),
                date = date ?: throw Util.missingProperty("date", "date", reader),
                left = left!!,
                top = top!!,
                right = right!!,
                bottom = bottom!!,
                strokeIds = strokeIds as MutableList<String>,
                crop = crop,
                cropRef = cropRef,
                display = display as LedgerItem.Display,
                done = done!!,
                time = time,
                confidence = confidence!!,
                source = source,
                contactId = contactId,
                stage = stage as String,
                board = board as String,
                proposed = proposed!!,
            )
        } else {
            @Suppress("DEPRECATION")
            if (constructorRef == null) {
                // The parameter types mirror the constructor: the Float and Boolean parameters use
                // primitive classes, strokeIds is declared as List, and the two trailing
                // parameters take the Int bit mask and the marker type that identifies this
                // constructor.
                constructorRef = LedgerItem::class.java.getDeclaredConstructor(String::class.java,
                    LedgerItem.Kind::class.java, String::class.java, Date::class.java, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
                    List::class.java, String::class.java, String::class.java, LedgerItem.Display::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java, Float::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Storing it in the field lets later reads with missing keys skip the reflective
                // lookup.
                this.constructorRef = constructorRef
            }
            // Passing mask0 makes the constructor use the default for every parameter whose bit is
            // still set; the final null fills the marker argument. An exception thrown inside the
            // LedgerItem constructor comes back wrapped in InvocationTargetException by
            // reflection.
            return constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                kind ?: throw Util.missingProperty("kind", "kind", reader),
                text ?: throw Util.missingProperty("text", "text", reader),
                date ?: throw Util.missingProperty("date", "date", reader),
                left,
                top,
                right,
                bottom,
                strokeIds,
                crop,
                cropRef,
                display,
                done,
                time,
                confidence,
                source,
                contactId,
                stage,
                board,
                proposed,
                mask0,
                null,
            )
        }
    }

    /**
     * Writes every property on each call, in the same order as the options table, including
     * nullable strings whose value is null; whether those nulls appear in the output is up to the
     * writer's null handling.
     */
    override fun toJson(writer: JsonWriter, value_: LedgerItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("kind")
        kindAdapter.toJson(writer, value_.kind)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("date")
        dateAdapter.toJson(writer, value_.date)
        writer.name("left")
        floatAdapter.toJson(writer, value_.left)
        writer.name("top")
        floatAdapter.toJson(writer, value_.top)
        writer.name("right")
        floatAdapter.toJson(writer, value_.right)
        writer.name("bottom")
        floatAdapter.toJson(writer, value_.bottom)
        writer.name("strokeIds")
        // Each stroke id becomes one array element, so an empty list is written as an empty array.
        mutableListOfStringAdapter.toJson(writer, value_.strokeIds)
        writer.name("crop")
        nullableStringAdapter.toJson(writer, value_.crop)
        writer.name("cropRef")
        nullableStringAdapter.toJson(writer, value_.cropRef)
        writer.name("display")
        displayAdapter.toJson(writer, value_.display)
        writer.name("done")
        booleanAdapter.toJson(writer, value_.done)
        writer.name("time")
        nullableStringAdapter.toJson(writer, value_.time)
        writer.name("confidence")
        floatAdapter.toJson(writer, value_.confidence)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value_.source)
        writer.name("contactId")
        nullableStringAdapter.toJson(writer, value_.contactId)
        writer.name("stage")
        stringAdapter.toJson(writer, value_.stage)
        writer.name("board")
        stringAdapter.toJson(writer, value_.board)
        writer.name("proposed")
        // The last name in the table is written last, and no key outside the table is ever
        // written.
        booleanAdapter.toJson(writer, value_.proposed)
        writer.endObject()
    }
}
