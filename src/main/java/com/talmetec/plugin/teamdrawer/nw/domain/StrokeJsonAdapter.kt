/*
 * Converts Stroke to and from a JSON object keyed pageId, strokeId and strokePoints, handing each
 * value to adapters taken from the given Moshi. fromJson gathers the fields in any order into
 * nullable locals, skips unknown keys, and builds the Stroke only once the object ends; toJson
 * writes the three keys in a fixed order.
 */
package com.talmetec.plugin.teamdrawer.nw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.talmetec.da.StrokePoint
import java.util.UUID

class StrokeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Stroke>() {
  /**
   * Index positions must match the when branches in fromJson: 0 pageId, 1 strokeId, 2
   * strokePoints.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pageId", "strokeId",
      "strokePoints")

  private val uUIDAdapter: JsonAdapter<UUID> = moshi.adapter<UUID>(UUID::class.java, emptySet(),
      "pageId")

  private val listOfStrokePointAdapter: JsonAdapter<List<StrokePoint>> =
      moshi.adapter<List<StrokePoint>>(Types.newParameterizedType(List::class.java,
      StrokePoint::class.java), emptySet(), "strokePoints")

  /**
   * Capacity 28 is exactly the length of GeneratedJsonAdapter(Stroke).
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Stroke").append(')')
    }

  override fun fromJson(reader: JsonReader): Stroke {
    var pageId: UUID? = null
    var strokeId: UUID? = null
    var strokePoints: List<StrokePoint>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options; a repeated key overwrites the earlier
      // value.
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, separately from an absent key.
        0 -> pageId = uUIDAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageId",
            "pageId", reader)
        1 -> strokeId = uUIDAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strokeId",
            "strokeId", reader)
        2 -> strokePoints = listOfStrokePointAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("strokePoints", "strokePoints", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the three keys still missing after the loop throws missingProperty, so no partial
    // Stroke is built.
    return Stroke(
        pageId = pageId ?: throw Util.missingProperty("pageId", "pageId", reader),
        strokeId = strokeId ?: throw Util.missingProperty("strokeId", "strokeId", reader),
        strokePoints = strokePoints ?: throw Util.missingProperty("strokePoints", "strokePoints",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Stroke?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pageId")
    uUIDAdapter.toJson(writer, value.pageId)
    writer.name("strokeId")
    uUIDAdapter.toJson(writer, value.strokeId)
    writer.name("strokePoints")
    listOfStrokePointAdapter.toJson(writer, value.strokePoints)
    writer.endObject()
  }
}
