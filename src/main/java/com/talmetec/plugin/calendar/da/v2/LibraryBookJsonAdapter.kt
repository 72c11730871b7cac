/*
 * Converts LibraryBook objects to and from JSON objects with the nine keys id, name, folder, size,
 * hash, addedBy, added, deletedAt and bytesAt, using Moshi. Reading fills local variables and a
 * bit mask that records which keys appeared. The mask then decides between the primary constructor
 * and Kotlin's synthetic defaults constructor. That constructor is looked up by reflection once
 * and cached. Writing always emits all nine keys, so JSON this adapter writes takes the
 * primary-constructor path when read back.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LibraryBookJsonAdapter(moshi: Moshi) : JsonAdapter<LibraryBook>() {
  /**
   * The position of each name is the index selectName returns, and it must match both the when
   * branch and the bit cleared in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "folder", "size",
      "hash", "addedBy", "added", "deletedAt", "bytesAt")

  /**
   * One adapter serves all five string fields; the name passed here only labels errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "size")

  /**
   * Holds the reflective defaults constructor after its first lookup. Concurrent first reads may
   * each look it up; they all store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<LibraryBook>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LibraryBook").append(')') }

  override fun fromJson(reader: JsonReader): LibraryBook {
    var id: String? = null
    var name: String? = null
    var folder: String? = null
    // Long fields start at 0L so the values can be passed to the reflective constructor even when
    // their keys are absent; the constructor then ignores them in favour of the class defaults.
    var size: Long? = 0L
    var hash: String? = null
    var addedBy: String? = null
    var added: Long? = 0L
    var deletedAt: Long? = 0L
    var bytesAt: Long? = 0L
    // Bit i is cleared once the i-th field has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for a present key throws instead of falling back to the default, and the
          // same holds for every field below.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          folder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("folder",
              "folder", reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          size = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size",
              reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash",
              reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          addedBy = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addedBy",
              "addedBy", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          added = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("added", "added",
              reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          deletedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deletedAt",
              "deletedAt", reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          bytesAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bytesAt",
              "bytesAt", reader)
          mask0 = mask0 and 0x100.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all nine keys clears bits 0 to 8, leaving -1 with 0x1FF removed, which is -512. Keys
    // that appear twice just overwrite and clear the same bit again.
    if (mask0 == -512) {
      // All fields were read, so the primary constructor can be used.
      return LibraryBook(
          id = id as String,
          name = name as String,
          folder = folder as String,
          size = size as Long,
          hash = hash as String,
          addedBy = addedBy as String,
          added = added as Long,
          deletedAt = deletedAt as Long,
          bytesAt = bytesAt as Long,
      )
    }
    // Missing fields: use the defaults constructor with the mask.
    val localConstructor: Constructor<LibraryBook> = this.constructorRef
        ?: LibraryBook::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Long::class.javaPrimitiveType, String::class.java,
            String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Each bit still set in mask0 tells the Kotlin defaults constructor to use the declared
    // default for that parameter. For example, reading only id and name gives mask0 = -4, so
    // folder through bytesAt take their defaults. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        id,
        name,
        folder,
        size,
        hash,
        addedBy,
        added,
        deletedAt,
        bytesAt,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LibraryBook?) {
    // Null is refused here, so callers that need nulls must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("folder")
    stringAdapter.toJson(writer, value_.folder)
    writer.name("size")
    longAdapter.toJson(writer, value_.size)
    writer.name("hash")
    stringAdapter.toJson(writer, value_.hash)
    writer.name("addedBy")
    stringAdapter.toJson(writer, value_.addedBy)
    writer.name("added")
    longAdapter.toJson(writer, value_.added)
    writer.name("deletedAt")
    longAdapter.toJson(writer, value_.deletedAt)
    writer.name("bytesAt")
    longAdapter.toJson(writer, value_.bytesAt)
    writer.endObject()
  }
}
