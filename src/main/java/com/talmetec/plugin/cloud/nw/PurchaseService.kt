package com.talmetec.plugin.cloud.nw

import com.talmetec.plugin.cloud.da.Purchase
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The purchase endpoints of the app's own backend, as a Retrofit interface. `PurchaseServiceModule`
 * creates it from the Retrofit that `NetworkModule` builds. Each call carries the account's token.
 */
interface PurchaseService {

    /** The account's purchases. */
    @GET("purchases")
    suspend fun purchases(@Header("Authorization") token: String): List<Purchase>

    /** Starts the purchase of `productId`; the answer stays pending until the store is paid. */
    @POST("purchases")
    suspend fun purchase(@Header("Authorization") token: String, @Body product: Map<String, String>): Purchase
}
