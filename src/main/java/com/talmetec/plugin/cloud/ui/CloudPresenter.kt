package com.talmetec.plugin.cloud.ui

import android.content.SharedPreferences
import com.talmetec.BuildConfig
import com.talmetec.nw.CredentialService
import com.talmetec.plugin.cloud.da.Purchase
import com.talmetec.plugin.cloud.nw.PurchaseService
import com.talmetec.ui.plugin.FragmentPresenter
import javax.inject.Inject

/**
 * The Cloud screen's presenter: the account's credentials and its purchases on the app's backend.
 */
class CloudPresenter @Inject constructor() : FragmentPresenter {

    @Inject
    lateinit var credentialService: CredentialService

    @Inject
    lateinit var purchaseService: PurchaseService

    /** Logs in, or with [signUp] makes the account first, and keeps the account in [prefs]. */
    suspend fun logIn(prefs: SharedPreferences, username: String, password: String, signUp: Boolean = false) {
        val credentials = mapOf("username" to username, "password" to password)
        val account = if (signUp) credentialService.signUp(credentials) else credentialService.logIn(credentials)
        prefs.edit()
            .putString(USER_ID, account["userId"])
            .putString(USERNAME, account["username"])
            .putString(TOKEN, account["token"])
            .apply()
    }

    fun logOut(prefs: SharedPreferences) = prefs.edit().remove(USER_ID).remove(USERNAME).remove(TOKEN).apply()

    fun isLoggedIn(prefs: SharedPreferences) = prefs.getString(TOKEN, null) != null

    /** Whether the account holds a paid subscription. */
    suspend fun hasSubscription(prefs: SharedPreferences): Boolean =
        purchaseService.purchases(bearer(prefs)).any { it.productId in SUBSCRIPTIONS && it.purchaseState == Purchase.PURCHASED }

    /** Asks the backend to start the purchase of [productId]; it counts once the store is paid. */
    suspend fun subscribe(prefs: SharedPreferences, productId: String): Purchase =
        purchaseService.purchase(bearer(prefs), mapOf("productId" to productId, "packageName" to BuildConfig.APPLICATION_ID))

    private fun bearer(prefs: SharedPreferences) = "Bearer ${prefs.getString(TOKEN, "")}"

    companion object {
        const val USER_ID = "cloud_user_id"
        const val USERNAME = "cloud_username"
        const val TOKEN = "cloud_token"
        const val MONTHLY = "subscription_monthly"
        const val YEARLY = "subscription_yearly"
        val SUBSCRIPTIONS = setOf(MONTHLY, YEARLY)
    }
}
