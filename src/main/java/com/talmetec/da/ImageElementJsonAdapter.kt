/*
 * Converts ImageElement values to and from JSON objects through Moshi, keyed by the 28 names in
 * the options table. Reading walks the object once and stores each recognised value in a local.
 * For every property whose constructor parameter has a default, it also clears one bit of an int
 * mask. After the object closes, the mask decides how ImageElement is built: with a plain
 * constructor call, or through a defaults constructor found by reflection that fills in whatever
 * was absent. Writing emits every property in options order, handing each value to one of the
 * per-type adapters.
 */
package com.talmetec.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.UUID

/**
 * The Moshi instance is used only while the fields below are initialised to look up the delegate
 * adapters; it is not kept.
 */
class ImageElementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ImageElement>() {
  /**
   * The position of each name is the number selectName returns. It must stay in step with the when
   * branches in fromJson, with the bit each branch clears and with the constructor parameter
   * order. Adding a name means adding all four together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("elementId", "timestamp", "x",
      "y", "width", "height", "data", "dataRef", "page", "sourceLink", "sourceLabel", "rotation",
      "z", "contactId", "gramId", "mediaKind", "attachmentId", "mediaUrl", "durationMs",
      "mediaTitle", "mediaDate", "cardText", "sourceFeed", "decorative", "distortable", "edgeBaked",
      "intakeKind", "graduatedTo")

  private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter(UUID::class.java, emptySet(),
      "elementId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "timestamp")

  /**
   * Shared by x, y, width, height and rotation; the name argument is only the first of them and is
   * used by Moshi in lookup error messages.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "x")

  /**
   * Used for every non-null string property from data through graduatedTo except contactId and
   * gramId; callers turn a decoded null into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "z")

  /**
   * Same String type as stringAdapter but kept separate for contactId and gramId, the only
   * properties where a JSON null is stored instead of rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contactId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "decorative")

  /**
   * Caches the defaults constructor after the first lookup in fromJson. Volatile makes the stored
   * reference visible across threads; two racing threads each look it up and store an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ImageElement>? = null

  /**
   * The capacity 34 is the exact length of the result: 21 characters for the prefix with its
   * parenthesis, 12 for ImageElement and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ImageElement").append(')')
  }

  override fun fromJson(reader: JsonReader): ImageElement {
    // The required properties x, y, width, height and data start null and have no mask bit, so a
    // null left after the loop means the key never appeared.
    var elementId: UUID? = null
    // Primitive locals start at 0, 0f or false because the reflective path cannot pass null for a
    // primitive parameter; the defaults constructor ignores these placeholders whenever their mask
    // bit is still set.
    var timestamp: Long? = 0L
    var x: Float? = null
    var y: Float? = null
    var width: Float? = null
    var height: Float? = null
    var data_: String? = null
    var dataRef: String? = null
    var page: String? = null
    var sourceLink: String? = null
    var sourceLabel: String? = null
    var rotation: Float? = 0f
    var z: Int? = 0
    var contactId: String? = null
    var gramId: String? = null
    var mediaKind: String? = null
    var attachmentId: String? = null
    var mediaUrl: String? = null
    var durationMs: Int? = 0
    var mediaTitle: String? = null
    var mediaDate: String? = null
    var cardText: String? = null
    var sourceFeed: String? = null
    var decorative: Boolean? = false
    var distortable: Boolean? = false
    var edgeBaked: Boolean? = false
    var intakeKind: String? = null
    var graduatedTo: String? = null
    // Bit i stands for the i-th constructor parameter; all ones means nothing supplied yet. Only
    // defaulted parameters ever clear their bit, so bits 2 to 6 (x through data) and 28 to 31 stay
    // set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the matched name in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming both name and value keeps the reader on the next name, so unknown keys are
          // ignored rather than rejected.
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value; its mask bit is already clear and stays
        // clear.
        0 -> {
          elementId = uUIDAdapter.fromJson(reader) ?: throw Util.unexpectedNull("elementId",
              "elementId", reader)
          // 0xfffffffe clears bit 0. Each later branch clears bit n for options index n; for
          // example, dataRef at index 7 uses 0xffffff7f.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        // These five properties have no default, so their branches clear no bit. An explicit null
        // fails here, while an absent key is caught after the loop by missingProperty.
        2 -> x = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("x", "x", reader)
        3 -> y = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("y", "y", reader)
        4 -> width = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        5 -> height = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        6 -> data_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        7 -> {
          dataRef = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataRef",
              "dataRef", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          page = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          sourceLink = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceLink",
              "sourceLink", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          sourceLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceLabel",
              "sourceLabel", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          rotation = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotation",
              "rotation", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          z = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("z", "z", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          // No null check: an explicit JSON null is kept, and the bit is still cleared so that
          // null replaces the constructor default.
          contactId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          gramId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          mediaKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaKind",
              "mediaKind", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          attachmentId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attachmentId",
              "attachmentId", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          mediaUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaUrl",
              "mediaUrl", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          durationMs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMs",
              "durationMs", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          mediaTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaTitle",
              "mediaTitle", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          mediaDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaDate",
              "mediaDate", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          cardText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardText",
              "cardText", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          sourceFeed = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceFeed",
              "sourceFeed", reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          decorative = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("decorative",
              "decorative", reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          distortable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distortable",
              "distortable", reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          edgeBaked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("edgeBaked",
              "edgeBaked", reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          intakeKind = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intakeKind",
              "intakeKind", reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          graduatedTo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("graduatedTo",
              "graduatedTo", reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xf000007c is the mask with every defaulted bit cleared, leaving only bits 2 to 6 for the
    // required properties and the unused bits 28 to 31. Example: JSON lacking page leaves bit 8
    // set, giving 0xf000017c, which takes the reflective branch. On this branch each cleared bit
    // means its local was assigned a non-null value, which is what the assertions below rely on.
    if (mask0 == 0xf000007c.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ImageElement(
          elementId = elementId!!,
          timestamp = timestamp!!,
          x = x ?: throw Util.missingProperty("x", "x", reader),
          y = y ?: throw Util.missingProperty("y", "y", reader),
          width = width ?: throw Util.missingProperty("width", "width", reader),
          height = height ?: throw Util.missingProperty("height", "height", reader),
          data = data_ ?: throw Util.missingProperty("data_", "data", reader),
          dataRef = dataRef!!,
          page = page!!,
          sourceLink = sourceLink!!,
          sourceLabel = sourceLabel!!,
          rotation = rotation!!,
          z = z!!,
          contactId = contactId,
          gramId = gramId,
          mediaKind = mediaKind!!,
          attachmentId = attachmentId!!,
          mediaUrl = mediaUrl!!,
          durationMs = durationMs!!,
          mediaTitle = mediaTitle!!,
          mediaDate = mediaDate!!,
          cardText = cardText!!,
          sourceFeed = sourceFeed!!,
          decorative = decorative!!,
          distortable = distortable!!,
          edgeBaked = edgeBaked!!,
          intakeKind = intakeKind!!,
          graduatedTo = graduatedTo!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily cached)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ImageElement> = this.constructorRef ?:
          ImageElement::class.java.getDeclaredConstructor(UUID::class.java, Long::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Float::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup lists the 28 property types in constructor order, followed by the int mask
        // and the marker type. Any mismatch with ImageElement's declared constructor makes
        // getDeclaredConstructor throw NoSuchMethodException. The constructor is cached only after
        // the lookup succeeds.
        this.constructorRef = it
      }
      // Each set bit from 0 to 27 tells the defaults constructor to use the declared default and
      // ignore the passed value, so null strings and zero placeholders of absent properties never
      // reach the object. The required properties are still checked with missingProperty, and the
      // final null fills the marker parameter.
      return localConstructor.newInstance(
          elementId,
          timestamp,
          x ?: throw Util.missingProperty("x", "x", reader),
          y ?: throw Util.missingProperty("y", "y", reader),
          width ?: throw Util.missingProperty("width", "width", reader),
          height ?: throw Util.missingProperty("height", "height", reader),
          data_ ?: throw Util.missingProperty("data_", "data", reader),
          dataRef,
          page,
          sourceLink,
          sourceLabel,
          rotation,
          z,
          contactId,
          gramId,
          mediaKind,
          attachmentId,
          mediaUrl,
          durationMs,
          mediaTitle,
          mediaDate,
          cardText,
          sourceFeed,
          decorative,
          distortable,
          edgeBaked,
          intakeKind,
          graduatedTo,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all 28 properties in options order. Output that keeps every key, including contactId
   * and gramId, reads back through the direct-constructor branch of fromJson.
   */
  override fun toJson(writer: JsonWriter, value_: ImageElement?) {
    if (value_ == null) {
      // A null top-level value is rejected; callers that need to write null must use the nullSafe
      // wrapper the message names.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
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
    writer.name("data")
    stringAdapter.toJson(writer, value_.data)
    writer.name("dataRef")
    stringAdapter.toJson(writer, value_.dataRef)
    writer.name("page")
    stringAdapter.toJson(writer, value_.page)
    writer.name("sourceLink")
    stringAdapter.toJson(writer, value_.sourceLink)
    writer.name("sourceLabel")
    stringAdapter.toJson(writer, value_.sourceLabel)
    writer.name("rotation")
    floatAdapter.toJson(writer, value_.rotation)
    writer.name("z")
    intAdapter.toJson(writer, value_.z)
    writer.name("contactId")
    // contactId and gramId may be null here; whether a null keeps its name in the output depends
    // on the writer's serializeNulls setting, which in turn decides whether fromJson later sees
    // the key.
    nullableStringAdapter.toJson(writer, value_.contactId)
    writer.name("gramId")
    nullableStringAdapter.toJson(writer, value_.gramId)
    writer.name("mediaKind")
    stringAdapter.toJson(writer, value_.mediaKind)
    writer.name("attachmentId")
    stringAdapter.toJson(writer, value_.attachmentId)
    writer.name("mediaUrl")
    stringAdapter.toJson(writer, value_.mediaUrl)
    writer.name("durationMs")
    intAdapter.toJson(writer, value_.durationMs)
    writer.name("mediaTitle")
    stringAdapter.toJson(writer, value_.mediaTitle)
    writer.name("mediaDate")
    stringAdapter.toJson(writer, value_.mediaDate)
    writer.name("cardText")
    stringAdapter.toJson(writer, value_.cardText)
    writer.name("sourceFeed")
    stringAdapter.toJson(writer, value_.sourceFeed)
    writer.name("decorative")
    booleanAdapter.toJson(writer, value_.decorative)
    writer.name("distortable")
    booleanAdapter.toJson(writer, value_.distortable)
    writer.name("edgeBaked")
    booleanAdapter.toJson(writer, value_.edgeBaked)
    writer.name("intakeKind")
    stringAdapter.toJson(writer, value_.intakeKind)
    writer.name("graduatedTo")
    stringAdapter.toJson(writer, value_.graduatedTo)
    // Closes the object opened above. Each name call is paired with exactly one value write, which
    // JsonWriter needs to keep names and values aligned.
    writer.endObject()
  }
}
