/*
 * Converts a ReadingState to and from a JSON object with id, locator, percent, updated and
 * deletedAt. fromJson reads names in any order and parses each with the matching string, double or
 * long adapter, clearing one bit in mask0 per field. It then calls either the primary constructor
 * or the cached defaulting constructor, so any absent field takes ReadingState's declared default.
 * toJson always writes all five fields.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReadingStateJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ReadingState>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "locator", "percent",
      "updated", "deletedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "percent")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updated")

  @Volatile
  private var constructorRef: Constructor<ReadingState>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ReadingState").append(')') }

  override fun fromJson(reader: JsonReader): ReadingState {
    var id: String? = null
    var locator: String? = null
    var percent: Double? = 0.0
    // 0L is only a placeholder. If "updated" is absent, the defaulting constructor substitutes
    // System.currentTimeMillis() at read time, which can let this entry win a later
    // ReadingState.merge.
    var updated: Long? = 0L
    var deletedAt: Long? = 0L
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown names are skipped together with their values, including nested objects, so
          // extra fields are ignored.
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          locator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locator",
              "locator", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // A JSON null throws instead of defaulting. Any number is stored exactly as read.
          percent = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percent",
              "percent", reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          updated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated", "updated",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          deletedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedAt",
              "deletedAt", reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so this branch is reached only when all
    // five fields were read. A duplicate name just clears its bit again.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ReadingState(id!!, locator!!, percent!!, updated!!, deletedAt!!)
    }
    // Reflection fallback for parameters with default values
    val localConstructor: Constructor<ReadingState> = this.constructorRef ?:
        ReadingState::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Double::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For example, JSON with only id and percent leaves mask bits 1, 3 and 4 set, so locator,
    // updated and deletedAt take their declared defaults.
    return localConstructor.newInstance(id, locator, percent, updated, deletedAt, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: ReadingState?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("locator")
    stringAdapter.toJson(writer, value_.locator)
    writer.name("percent")
    doubleAdapter.toJson(writer, value_.percent)
    writer.name("updated")
    longAdapter.toJson(writer, value_.updated)
    writer.name("deletedAt")
    longAdapter.toJson(writer, value_.deletedAt)
    writer.endObject()
  }
}
