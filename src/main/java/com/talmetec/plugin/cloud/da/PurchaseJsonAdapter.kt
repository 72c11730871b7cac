/*
 * Converts Purchase values to and from JSON objects with ten named fields using Moshi. Reading
 * walks the object once, matches each key against a fixed name table by index, and decodes the
 * value with a per-type delegate adapter obtained from Moshi at construction. After the object
 * closes, it builds the Purchase and throws if any field other than userId is absent. Writing
 * emits all ten fields in a fixed order, whatever order they had on input.
 */
package com.talmetec.plugin.cloud.da

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date
import java.util.UUID

class PurchaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Purchase>() {
  /**
   * selectName returns positions in this list, so the branch numbers in fromJson must follow the
   * same order; for example "quantity" is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "orderId",
      "packageName", "productId", "purchaseTime", "purchaseState", "purchaseToken", "quantity",
      "autoRenewing", "acknowledged")

  /**
   * Its result is never null-checked in fromJson, so userId is the only field that may end up
   * null.
   */
  private val nullableUUIDAdapter: JsonAdapter<UUID?> = moshi.adapter(UUID::class.java, setOf(),
      "userId")

  /**
   * This delegate serves all four string fields, just as intAdapter and booleanAdapter each serve
   * two fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(),
      "orderId")

  private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, setOf(),
      "purchaseTime")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
          "purchaseState")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      setOf(), "autoRenewing")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Purchase").append(')') }

  override fun fromJson(reader: JsonReader): Purchase {
      // A local that is still null after the loop means its key never appeared.
      var userId: UUID? = null
      var orderId: String? = null
      var packageName: String? = null
      var productId: String? = null
      var purchaseTime: Date? = null
      var purchaseState: Int? = null
      var purchaseToken: String? = null
      var quantity: Int? = null
      var autoRenewing: Boolean? = null
      var acknowledged: Boolean? = null
      reader.beginObject()
      while (reader.hasNext()) {
          // selectName gives -1 for a key that is not in options.
          when (reader.selectName(options)) {
              0 -> userId = nullableUUIDAdapter.fromJson(reader)
              // A present key whose value decodes to null fails at once with unexpectedNull, apart
              // from the missingProperty check for absent keys.
              1 -> orderId = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("orderId", "orderId", reader)
              2 -> packageName = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("packageName", "packageName", reader)
              3 -> productId = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("productId", "productId", reader)
              4 -> purchaseTime = dateAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("purchaseTime", "purchaseTime", reader)
              5 -> purchaseState = intAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("purchaseState", "purchaseState", reader)
              6 -> purchaseToken = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("purchaseToken", "purchaseToken", reader)
              7 -> quantity = intAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("quantity", "quantity", reader)
              8 -> autoRenewing = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("autoRenewing", "autoRenewing", reader)
              9 -> acknowledged = booleanAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("acknowledged", "acknowledged", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // skipValue also discards nested objects or arrays, so the loop resumes at the
                  // next key.
                  reader.skipValue()
              }
          }
      }
      // This must follow the loop so that the closing brace is consumed before the result is
      // built.
      reader.endObject()
      // Named arguments are evaluated in order, so if both orderId and quantity are absent, only
      // orderId is reported.
      val _result = Purchase(userId = userId, orderId = orderId ?: throw
              Util.missingProperty("orderId", "orderId", reader), packageName = packageName ?: throw
              Util.missingProperty("packageName", "packageName", reader), productId = productId ?:
          throw Util.missingProperty("productId", "productId", reader), purchaseTime =
      purchaseTime ?: throw Util.missingProperty("purchaseTime", "purchaseTime", reader),
              purchaseState = purchaseState ?: throw Util.missingProperty("purchaseState",
                  "purchaseState", reader), purchaseToken = purchaseToken ?: throw
              Util.missingProperty("purchaseToken", "purchaseToken", reader), quantity =
      quantity ?: throw Util.missingProperty("quantity", "quantity", reader), autoRenewing =
      autoRenewing ?: throw Util.missingProperty("autoRenewing", "autoRenewing", reader),
              acknowledged = acknowledged ?: throw Util.missingProperty("acknowledged",
                  "acknowledged", reader))
      return _result
  }

  override fun toJson(writer: JsonWriter, value_: Purchase?) {
      if (value_ == null) {
          // Null is rejected here, so writing a null Purchase needs the nullSafe wrapper.
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("userId")
      // A null userId is written through the nullable delegate; every other field is non-null in
      // Purchase.
      nullableUUIDAdapter.toJson(writer, value_.userId)
      writer.name("orderId")
      stringAdapter.toJson(writer, value_.orderId)
      writer.name("packageName")
      stringAdapter.toJson(writer, value_.packageName)
      writer.name("productId")
      stringAdapter.toJson(writer, value_.productId)
      writer.name("purchaseTime")
      dateAdapter.toJson(writer, value_.purchaseTime)
      writer.name("purchaseState")
      intAdapter.toJson(writer, value_.purchaseState)
      writer.name("purchaseToken")
      stringAdapter.toJson(writer, value_.purchaseToken)
      writer.name("quantity")
      intAdapter.toJson(writer, value_.quantity)
      writer.name("autoRenewing")
      booleanAdapter.toJson(writer, value_.autoRenewing)
      writer.name("acknowledged")
      booleanAdapter.toJson(writer, value_.acknowledged)
      writer.endObject()
  }
}
