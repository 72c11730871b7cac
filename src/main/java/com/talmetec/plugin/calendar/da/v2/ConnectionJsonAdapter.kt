/*
 * Converts Connection objects to and from JSON objects with ten named fields, seven strings and
 * three longs, using Moshi. fromJson matches each name against a fixed options list and reads the
 * value through a shared string or long adapter. For each field it reads, it clears one bit of a
 * mask, and that mask then picks either the plain constructor or a reflective one that fills in
 * defaults. toJson writes every field back in the same fixed order.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ConnectionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Connection>() {
  /**
   * Order matters here: selectName returns the index into this list, so the name at index i is
   * handled by case i and clears bit i of the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "from", "to", "kind",
      "note", "fromLabel", "toLabel", "created", "updated", "deletedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "created")

  /**
   * Holds the reflective constructor, looked up on the first read that has a missing field;
   * concurrent first reads may each look it up, and the last one stored is kept.
   */
  @Volatile
  private var constructorRef: Constructor<Connection>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Connection").append(')') }

  override fun fromJson(reader: JsonReader): Connection {
    var id: String? = null
    var from: String? = null
    var to: String? = null
    var kind: String? = null
    var note: String? = null
    var fromLabel: String? = null
    var toLabel: String? = null
    // Zero is a placeholder so the primitive slot has a value; when the field is absent its mask
    // bit stays set and the constructor ignores it.
    var created: Long? = 0L
    var updated: Long? = 0L
    var deletedAt: Long? = 0L
    // All 32 bits start set, and a set bit in positions 0 to 9 means that field has not been read
    // yet; a repeated name clears the same bit again, and its last value wins.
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
          // A JSON null for any field is rejected with an exception naming the field, rather than
          // falling back to the default.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          from = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "from", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          kind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("kind", "kind", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          note = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          fromLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fromLabel",
              "fromLabel", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          toLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toLabel", "toLabel",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          created = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created", "created",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          updated = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated", "updated",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          deletedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedAt",
              "deletedAt", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        else -> { }
      }
    }
    reader.endObject()
    // True only when all ten low bits are cleared, meaning every field was present; a body missing
    // only note leaves bit 4 set, giving 0xfffffc10, and takes the reflective path instead.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with reified types are present.
      return Connection(
        id = id!!,
        from = from!!,
        to = to!!,
        kind = kind!!,
        note = note!!,
        fromLabel = fromLabel!!,
        toLabel = toLabel!!,
        created = created!!,
        updated = updated!!,
        deletedAt = deletedAt!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor that applies default arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Connection> =
          this.constructorRef ?: Connection::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
      // The mask tells the Kotlin defaults constructor which arguments to replace with
      // Connection's declared defaults, so the nulls and placeholder zeros passed for absent
      // fields are never used; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
        id, from, to, kind, note, fromLabel, toLabel, created, updated, deletedAt, mask0, null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Connection?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, including empty strings and zero timestamps, so the output always
    // carries all ten names and reads back through fromJson's direct constructor path.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("from")
    stringAdapter.toJson(writer, value_.from)
    writer.name("to")
    stringAdapter.toJson(writer, value_.to)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("note")
    stringAdapter.toJson(writer, value_.note)
    writer.name("fromLabel")
    stringAdapter.toJson(writer, value_.fromLabel)
    writer.name("toLabel")
    stringAdapter.toJson(writer, value_.toLabel)
    writer.name("created")
    longAdapter.toJson(writer, value_.created)
    writer.name("updated")
    longAdapter.toJson(writer, value_.updated)
    writer.name("deletedAt")
    longAdapter.toJson(writer, value_.deletedAt)
    writer.endObject()
  }
}
