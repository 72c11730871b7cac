/*
 * Reads and writes a ReadingSession as a JSON object with seven named fields: four strings and
 * three longs. fromJson reads the fields in any order and parses each one with the shared string
 * or long adapter. For each field it finds, it clears one bit of mask0. It then calls the primary
 * constructor if every field was present. Otherwise it uses a defaulting constructor, found by
 * reflection once and cached in constructorRef. toJson writes the fields in the same order that
 * options lists them.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReadingSessionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReadingSession>() {
  /**
   * The index order here must match the when branches in fromJson, from id at 0 to deletedAt at 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "medium", "ref", "device", "start", "durationMs", "deletedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "start")

  /**
   * This is looked up on the first fallback and then reused. Concurrent first calls may each do
   * the lookup and store their own result.
   */
  @Volatile
  private var constructorRef: Constructor<ReadingSession>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ReadingSession").append(')') }

  override fun fromJson(reader: JsonReader): ReadingSession {
    var id: String? = null
    var medium: String? = null
    var ref: String? = null
    var device: String? = null
    var start: Long? = 0L
    var durationMs: Long? = 0L
    var deletedAt: Long? = 0L
    // Every bit starts set, and field n clears bit n. For example, reading only id and start
    // leaves bits 1, 2, 3, 5 and 6 set, which marks those parameters for their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name is parsed again, so its last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null throws through Util.unexpectedNull instead of falling back to a default.
          // The same holds for every field.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          medium = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium", "medium",
              reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          ref = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ref", "ref", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          device = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          start = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start",
              reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          durationMs = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMs",
              "durationMs", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          deletedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedAt",
              "deletedAt", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared. So this branch is taken only when all
    // seven fields appeared, and the non-null assertions then hold.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReadingSession(id!!, medium!!, ref!!, device!!, start!!, durationMs!!, deletedAt!!)
    }
    // Reflection fallback for parameters with default values
    val localConstructor: Constructor<ReadingSession> = this.constructorRef ?:
        ReadingSession::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Missing fields are passed as null strings or zero longs. The bits still set in mask0 make
    // Kotlin's defaulting constructor replace them with their declared defaults. The final null
    // fills the marker parameter.
    return localConstructor.newInstance(id, medium, ref, device, start, durationMs, deletedAt,
        mask0, null)
  }

  /**
   * Every field is written, even longs that are zero, so the output always has all seven names.
   */
  override fun toJson(writer: JsonWriter, value_: ReadingSession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("medium")
    stringAdapter.toJson(writer, value_.medium)
    writer.name("ref")
    stringAdapter.toJson(writer, value_.ref)
    writer.name("device")
    stringAdapter.toJson(writer, value_.device)
    writer.name("start")
    longAdapter.toJson(writer, value_.start)
    writer.name("durationMs")
    longAdapter.toJson(writer, value_.durationMs)
    writer.name("deletedAt")
    longAdapter.toJson(writer, value_.deletedAt)
    writer.endObject()
  }
}
