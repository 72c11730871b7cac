package com.talmetec.nw

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The account endpoints of the app's own backend, as a Retrofit interface. `CredentialServiceModule`
 * creates it from the Retrofit that `NetworkModule` builds on the configured base URL.
 *
 * Both take `username` and `password` and answer the account: `userId`, `username` and the
 * `token` later calls carry. A taken name (409) or wrong password (401) fails as an HTTP error.
 */
interface CredentialService {

    @POST("credentials/sign-up")
    suspend fun signUp(@Body credentials: Map<String, String>): Map<String, String>

    @POST("credentials/log-in")
    suspend fun logIn(@Body credentials: Map<String, String>): Map<String, String>
}
