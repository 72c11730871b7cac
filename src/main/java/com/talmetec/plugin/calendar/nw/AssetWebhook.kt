package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Sends a gram to the webhook the user set up ([KEY_URL], with an optional key [KEY_KEY]) as
 * multipart/form-data:
 *
 *   key         (form): the webhook's key, only when not blank
 *   snippet     (form): a line saying what the gram is
 *   date        (form): the day it is sent, yyyy-MM-dd
 *   source      (form): the gram's source label
 *   link        (form): the gram's source link
 *   upload_url  (form): where the gram stands in the media library, only when it was uploaded
 *   image       (form): the gram as image/png
 *
 * True for a 2xx answer; false when no webhook is set, for any other answer and when it can't
 * be reached. Blocks: run it off the main thread.
 */
object AssetWebhook {

    const val KEY_URL = "asset_webhook_url"
    const val KEY_KEY = "asset_webhook_key"

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun post(
        ctx: Context,
        png: ByteArray,
        fileName: String,
        snippet: String,
        date: String,
        sourceLabel: String,
        sourceLink: String,
        uploadUrl: String?,
    ): Boolean {
        val prefs = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val url = prefs.getString(KEY_URL, null)?.trim()?.ifBlank { null } ?: return false
        val key = prefs.getString(KEY_KEY, null)
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (!key.isNullOrBlank()) form.addFormDataPart("key", key)
        form.addFormDataPart("snippet", snippet)
            .addFormDataPart("date", date)
            .addFormDataPart("source", sourceLabel)
            .addFormDataPart("link", sourceLink)
        if (!uploadUrl.isNullOrBlank()) form.addFormDataPart("upload_url", uploadUrl)
        form.addFormDataPart("image", fileName, png.toRequestBody("image/png".toMediaType()))
        return try {
            client.newCall(Request.Builder().url(url).post(form.build()).build()).execute().use {
                if (!it.isSuccessful) Timber.w("asset webhook: ${it.code} from $url")
                it.isSuccessful
            }
        } catch (e: Exception) {
            Timber.w("asset webhook: ${e.message}")
            false
        }
    }
}
