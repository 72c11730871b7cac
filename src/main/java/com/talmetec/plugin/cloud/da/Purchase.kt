package com.talmetec.plugin.cloud.da

import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.UUID

/**
 * A purchase of a subscription as the app's backend keeps it, in the fields of a store purchase.
 * [purchaseState] is [PURCHASED] only once the store has been paid.
 */
@JsonClass(generateAdapter = true)
data class Purchase(
    val userId: UUID?,
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Date,
    val purchaseState: Int,
    val purchaseToken: String,
    val quantity: Int,
    val autoRenewing: Boolean,
    val acknowledged: Boolean,
) {
    companion object {
        const val PURCHASED = 0
        const val PENDING = 2
    }
}
