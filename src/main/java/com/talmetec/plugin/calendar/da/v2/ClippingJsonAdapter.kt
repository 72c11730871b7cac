/*
 * Reads and writes Clipping as a JSON object with nine named fields. fromJson matches each key
 * against options, stores the value in a local and clears that field's bit in mask0. It then calls
 * the primary constructor if all nine keys were seen, or otherwise the defaults-taking
 * constructor, which it looks up by reflection and keeps in constructorRef. toJson writes the same
 * nine keys in a fixed order. Both directions share the two delegate adapters.
 */
package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClippingJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Clipping>() {
  /**
   * The position of each name is the index that selectName returns, and index i matches bit i of
   * mask0, so reordering this list means changing the masks below as well.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "data", "label",
      "created", "updated", "deletedAt", "gramId", "sourceLink", "sourceLabel")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "created")

  /**
   * Volatile lets another thread see the cached constructor once it is stored; two threads may
   * both run the lookup before either one stores it.
   */
  @Volatile
  private var constructorRef: Constructor<Clipping>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Clipping").append(')')
    }

  override fun fromJson(reader: JsonReader): Clipping {
    var id: String? = null
    var data_: String? = null
    var label: String? = null
    // Starts at 0L instead of null because the reflective constructor takes primitive long
    // parameters, and null cannot be passed to them; when the key is absent the bit stays set and
    // this value is ignored.
    var created: Long? = 0L
    var updated: Long? = 0L
    var deletedAt: Long? = 0L
    var gramId: String? = null
    var sourceLink: String? = null
    var sourceLabel: String? = null
    // Every bit starts set; bits 0 to 8 are cleared as fields 0 to 8 are read.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped. If a key repeats, the later value replaces the
      // earlier one and the bit stays cleared.
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null fails here, naming both the property and the JSON key, rather
            // than falling back to the default.
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          data_ = stringAdapter.fromJson(reader)
          if (data_ == null) {
            throw Util.unexpectedNull("data_", "data", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          label = stringAdapter.fromJson(reader)
          if (label == null) {
            throw Util.unexpectedNull("label", "label", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          created = longAdapter.fromJson(reader)
          if (created == null) {
            throw Util.unexpectedNull("created", "created", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          updated = longAdapter.fromJson(reader)
          if (updated == null) {
            throw Util.unexpectedNull("updated", "updated", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          deletedAt = longAdapter.fromJson(reader)
          if (deletedAt == null) {
            throw Util.unexpectedNull("deletedAt", "deletedAt", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          gramId = stringAdapter.fromJson(reader)
          if (gramId == null) {
            throw Util.unexpectedNull("gramId", "gramId", reader)
          }
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          sourceLink = stringAdapter.fromJson(reader)
          if (sourceLink == null) {
            throw Util.unexpectedNull("sourceLink", "sourceLink", reader)
          }
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sourceLabel = stringAdapter.fromJson(reader)
          if (sourceLabel == null) {
            throw Util.unexpectedNull("sourceLabel", "sourceLabel", reader)
          }
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all nine keys read, only bits 9 to 31 remain set. If only "label" is missing, bit 2
    // stays set and mask0 is 0xfffffe04, so the reflective branch runs.
    if (mask0 == 0xfffffe00.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return Clipping(
        id = id!!,
        data = data_!!,
        label = label!!,
        created = created!!,
        updated = updated!!,
        deletedAt = deletedAt!!,
        gramId = gramId!!,
        sourceLink = sourceLink!!,
        sourceLabel = sourceLabel!!
      )
    } else {
      @Suppress("DEPRECATION")
      val localConstructor = this.constructorRef ?:
          Clipping::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's defaults constructor uses its default value for each parameter whose bit is still
      // set in mask0; the trailing null fills the marker parameter.
      return localConstructor.newInstance(id, data_, label, created, updated, deletedAt, gramId,
          sourceLink, sourceLabel, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: Clipping?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written on every call, even when it holds its default, so the output always
    // contains all nine keys.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)

    writer.name("data")
    stringAdapter.toJson(writer, value_.data)

    writer.name("label")
    stringAdapter.toJson(writer, value_.label)

    writer.name("created")
    longAdapter.toJson(writer, value_.created)

    writer.name("updated")
    longAdapter.toJson(writer, value_.updated)

    writer.name("deletedAt")
    longAdapter.toJson(writer, value_.deletedAt)

    writer.name("gramId")
    stringAdapter.toJson(writer, value_.gramId)

    writer.name("sourceLink")
    stringAdapter.toJson(writer, value_.sourceLink)

    writer.name("sourceLabel")
    stringAdapter.toJson(writer, value_.sourceLabel)

    writer.endObject()
  }
}
