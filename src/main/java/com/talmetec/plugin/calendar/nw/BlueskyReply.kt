package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.util.Base64
import com.talmetec.di.MainSharedPreferencesModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.concurrent.TimeUnit

/**
 * Posts to Bluesky through the user's PDS (the AT protocol's XRPC calls): signs in with the
 * handle and an app password, uploads the picture as a blob and makes the post that shows it.
 * The PDS address is the setting [KEY_PDS] (default [DEFAULT_PDS]). Blocks: run it off the main
 * thread.
 */
object BlueskyReply {

    const val KEY_PDS = "bluesky_pds_url"
    const val KEY_HANDLE = "bluesky_handle"
    const val KEY_PASS = "bluesky_app_password"
    const val DEFAULT_PDS = "https://bsky.social"

    data class ReplyResult(val ok: Boolean, val message: String, val uri: String? = null)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private val JSON = "application/json".toMediaType()

    private fun xrpc(base: String, method: String, body: okhttp3.RequestBody, jwt: String?): JSONObject {
        val b = Request.Builder().url("$base/xrpc/$method").post(body)
        if (jwt != null) b.header("Authorization", "Bearer $jwt")
        client.newCall(b.build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) {
                val msg = runCatching { JSONObject(text).optString("message") }.getOrNull()
                error(msg?.ifBlank { null } ?: "Bluesky answered ${r.code}")
            }
            return JSONObject(text)
        }
    }

    /**
     * Posts [text] with the picture [imageB64] (described by [alt]); [sourceUrl], when given,
     * is linked from the post. [gramId] names the gram the post shows.
     */
    fun shareGram(ctx: Context, text: String, imageB64: String, alt: String, sourceUrl: String, gramId: String): ReplyResult {
        val p = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val handle = p.getString(KEY_HANDLE, "").orEmpty()
        val pass = p.getString(KEY_PASS, "").orEmpty()
        if (handle.isBlank() || pass.isBlank()) return ReplyResult(false, "Sign in to Bluesky in Settings first")
        val base = p.getString(KEY_PDS, null)?.trim()?.trimEnd('/')?.ifBlank { null } ?: DEFAULT_PDS
        return runCatching {
            val session = xrpc(base, "com.atproto.server.createSession",
                JSONObject().put("identifier", handle).put("password", pass).toString().toRequestBody(JSON), null)
            val jwt = session.getString("accessJwt")
            val bytes = Base64.decode(imageB64, Base64.DEFAULT)
            val mime = if (bytes.size > 1 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte()) "image/jpeg" else "image/png"
            val blob = xrpc(base, "com.atproto.repo.uploadBlob", bytes.toRequestBody(mime.toMediaType()), jwt)
                .getJSONObject("blob")
            val body = if (sourceUrl.isBlank()) text else "$text\n$sourceUrl".trim()
            val record = JSONObject()
                .put("\$type", "app.bsky.feed.post")
                .put("text", body.take(300))
                .put("createdAt", Instant.now().toString())
                .put("embed", JSONObject().put("\$type", "app.bsky.embed.images").put("images",
                    JSONArray().put(JSONObject().put("image", blob).put("alt", alt))))
            val made = xrpc(base, "com.atproto.repo.createRecord", JSONObject()
                .put("repo", session.getString("did"))
                .put("collection", "app.bsky.feed.post")
                .put("record", record).toString().toRequestBody(JSON), jwt)
            ReplyResult(true, "Posted to Bluesky", made.optString("uri"))
        }.getOrElse { ReplyResult(false, "Bluesky: ${it.message}") }
    }
}
