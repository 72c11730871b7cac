/*
 * Converts BookWant values to and from JSON objects with the keys id, wantedBy, at and deletedAt.
 * It hands string and long values to adapters that it gets from the Moshi instance. fromJson
 * accepts names in any order, skips unknown ones, and records in a bit mask which of the four
 * properties it has seen. That mask decides whether to call the primary constructor or a cached
 * reflective defaults constructor. toJson writes all four keys in a fixed order.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookWantJsonAdapter(moshi: Moshi) : JsonAdapter<BookWant>() {
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("BookWant").append(')') }

  /**
   * The option indices 0 to 3 must match the branches of the when in fromJson, so reordering these
   * names means reordering those branches too.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "wantedBy", "at",
      "deletedAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "at")

  @Volatile
  private var constructorRef: Constructor<BookWant>? = null

  public override fun fromJson(reader: JsonReader): BookWant {
    var id: String? = null
    var wantedBy: String? = null
    // at and deletedAt start at 0L only as placeholders; if their keys are absent, the set mask
    // bit makes the defaults constructor ignore these values.
    var at: Long? = 0L
    var deletedAt: Long? = 0L
    // Each property read clears its bit; properties left unset fall back to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          wantedBy = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "wantedBy", "wantedBy", reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          at = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("at", "at", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          deletedAt = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedAt",
              "deletedAt", reader)
          mask0 = mask0 and 8.inv()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Bits 0 to 3 stand for id, wantedBy, at and deletedAt. Clearing all four from -1 gives -16,
    // so only input with every key present takes this branch. For example, input without deletedAt
    // leaves the mask at -8 and falls through to the else branch.
    if (mask0 == -16) {
      return BookWant(
          id = id as String,
          wantedBy = wantedBy as String,
          at = at as Long,
          deletedAt = deletedAt as Long
      )
    } else {
      // Use the synthetic defaults constructor so missing properties take their default values.
      val localConstructor: Constructor<BookWant> = this.constructorRef
          ?: BookWant::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
          }
      // The mask tells the synthetic constructor which arguments to replace with defaults; null
      // fills the marker parameter.
      return localConstructor.newInstance(
          id,
          wantedBy,
          at,
          deletedAt,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: BookWant?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, with no omission of default values.
    writer.beginObject()
    writer.name("id")
    this.stringAdapter.toJson(writer, value_.id)
    writer.name("wantedBy")
    this.stringAdapter.toJson(writer, value_.wantedBy)
    writer.name("at")
    this.longAdapter.toJson(writer, value_.at)
    writer.name("deletedAt")
    this.longAdapter.toJson(writer, value_.deletedAt)
    writer.endObject()
  }
}
