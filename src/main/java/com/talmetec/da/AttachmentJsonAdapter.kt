/*
 * Converts Attachment objects to and from JSON objects through Moshi. Reading matches keys against
 * a fixed name table, holds fields in nullable locals and records in a bit mask which optional
 * keys appeared; that mask chooses between the plain constructor and a cached reflective defaults
 * constructor. Writing emits all five fields in declaration order.
 */
package com.talmetec.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

internal class AttachmentJsonAdapter(moshi: Moshi) : JsonAdapter<Attachment>() {

	  /**
	   * selectName returns a key's position in this list, so this order fixes the case numbers in
	   * fromJson.
	   */
	  private val options: JsonReader.Options = JsonReader.Options.of("id", "kind", "filename", "duration", "date")

	  private val stringAdapter: JsonAdapter<String> =
          moshi.adapter(String::class.java, emptySet(), "id")

	  private val kindAdapter: JsonAdapter<Attachment.Kind> =
          moshi.adapter(Attachment.Kind::class.java, emptySet(), "kind")

	  private val nullableDoubleAdapter: JsonAdapter<Double?> =
          moshi.adapter(Double::class.javaObjectType, emptySet(), "duration")

	  private val nullableDateAdapter: JsonAdapter<Date?> =
          moshi.adapter(Date::class.java, emptySet(), "date")

	  @Volatile
	  private var constructorRef: Constructor<Attachment>? = null

	  override fun toString(): String {
		    val sb = StringBuilder(32)
		    sb.append("GeneratedJsonAdapter(").append("Attachment").append(')')
		    return sb.toString()
		}


	  override fun fromJson(reader: JsonReader): Attachment {
		    var id: String? = null
		    var kind: Attachment.Kind? = null
		    var filename: String? = null
		    var duration: Double? = null
		    var date: Date? = null

		    // All 32 bits start set; bit 3 stands for duration and bit 4 for date, and each is
		    // cleared when its key is read, even when the value is an explicit null.
		    var mask0 = -1
		    reader.beginObject()
		    while (reader.hasNext()) {
			      when (reader.selectName(options)) {
				        // A JSON null for a required field fails at once, while an absent required
				        // field fails only after the whole object is read.
				        0 -> id = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("id", "id", reader)
				        1 -> kind = kindAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("kind", "kind", reader)
				        2 -> filename = stringAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("filename", "filename", reader)
				        3 -> {
                  duration = nullableDoubleAdapter.fromJson(reader)
					        mask0 = mask0 and 0x00000008.inv()
				        }
				        4 -> {
                  date = nullableDateAdapter.fromJson(reader)
					        mask0 = mask0 and 0x00000010.inv()
				        }
				        -1 -> {
					        // Unknown name, skip it.
					        reader.skipName()
					        reader.skipValue()
				        }
			      }
		    }
		    reader.endObject()
		    // 0xFFFFFFE7 is -1 with bits 3 and 4 cleared, so this holds only when both optional
		    // keys appeared. Example: an object with duration but no date leaves mask0 at
		    // 0xFFFFFFF7, so control falls through to the reflective path below.
		    if (mask0 == 0xFFFFFFE7.toInt()) {
			      // All parameters with defaults are set, invoke the constructor directly
			      return Attachment(
				        id = id ?: throw Util.missingProperty("id", "id", reader),
				        kind = kind ?: throw Util.missingProperty("kind", "kind", reader),
				        filename = filename ?: throw Util.missingProperty("filename", "filename", reader),
				        duration = duration,
				        date = date
			      )
		    }

		    // Reflectively invoke the synthetic defaults constructor
		    @Suppress("UNCHECKED_CAST")
		    val localConstructor: Constructor<Attachment> = this.constructorRef ?:
          Attachment::class.java.getDeclaredConstructor(String::class.java, Attachment.Kind::class.java,
            String::class.java, Double::class.javaObjectType, Date::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
		    // The synthetic constructor takes the mask, where a set bit means the parameter uses
		    // its default, plus a trailing marker argument passed as null.
		    return localConstructor.newInstance(
			      id ?: throw Util.missingProperty("id", "id", reader),
			      kind ?: throw Util.missingProperty("kind", "kind", reader),
			      filename ?: throw Util.missingProperty("filename", "filename", reader),
			      duration,
			      date,
			      mask0,
			      null
		    )
	  }

	  override fun toJson(writer: JsonWriter, value_: Attachment?) {
		    // Null input is rejected here; wrapping the adapter with nullSafe handles null before
		    // this method is reached.
		    if (value_ == null) {
			      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		    }

		    writer.beginObject()
		    writer.name("id")
		    stringAdapter.toJson(writer, value_.id)
		    writer.name("kind")
		    kindAdapter.toJson(writer, value_.kind)
		    writer.name("filename")
		    stringAdapter.toJson(writer, value_.filename)
		    writer.name("duration")
		    nullableDoubleAdapter.toJson(writer, value_.duration)
		    writer.name("date")
		    nullableDateAdapter.toJson(writer, value_.date)
		    writer.endObject()
	  }

}
