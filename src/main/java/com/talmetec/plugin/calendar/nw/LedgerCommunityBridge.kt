package com.talmetec.plugin.calendar.nw

import android.content.Context
import android.util.Base64
import com.talmetec.di.MainSharedPreferencesModule
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * The community on the user's site: its spaces, and posts into them (a gram, a page, a post with
 * text). The calls go to the site's `/wp-json/ledger/v1` routes, signed in with an application
 * password. The site is [Config]: the community settings, else the WordPress site's.
 * Every call blocks; run it off the main thread.
 */
object LedgerCommunityBridge {

    const val KEY_SITE = "community_site_url"
    const val KEY_USER = "community_user"
    const val KEY_PASS = "community_app_password"

    data class Config(val site: String, val user: String, val pass: String)

    data class Space(val id: Long, val title: String, val privacy: String)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /** The configured community site; blank fields when none is set. */
    fun config(ctx: Context): Config {
        val p = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        fun get(key: String, wp: String) = p.getString(key, null)?.ifBlank { null } ?: p.getString(wp, "").orEmpty()
        return Config(
            get(KEY_SITE, WPPublish.KEY_SITE).trim().trimEnd('/'),
            get(KEY_USER, WPPublish.KEY_USER),
            get(KEY_PASS, WPPublish.KEY_PASS),
        )
    }

    /** The answer's body, or an exception saying why there is none. */
    private fun call(cfg: Config, path: String, body: JSONObject? = null): String {
        require(cfg.site.isNotBlank()) { "No community site is set up" }
        val b = Request.Builder().url("${cfg.site}/wp-json/ledger/v1$path")
            .header("Authorization", Credentials.basic(cfg.user, cfg.pass))
        if (body != null) b.post(body.toString().toRequestBody("application/json".toMediaType()))
        client.newCall(b.build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) {
                val msg = runCatching { JSONObject(text).optString("message") }.getOrNull()
                error(msg?.ifBlank { null } ?: "The site answered ${r.code}")
            }
            return text
        }
    }

    /** The spaces the user can post into; empty when they can't be loaded. */
    fun spaces(ctx: Context, cfg: Config = config(ctx)): List<Space> = runCatching {
        val arr = JSONArray(call(cfg, "/spaces"))
        (0 until arr.length()).map { arr.getJSONObject(it) }
            .map { Space(it.getLong("id"), it.optString("title"), it.optString("privacy")) }
    }.getOrElse {
        Timber.w("community spaces: ${it.message}")
        emptyList()
    }

    /**
     * Posts a picture ([b64], PNG or JPEG as Base64) into space [spaceId]. [uid] makes a repeat of
     * the same post a no-op on the site. Returns the status to show.
     */
    fun postGram(
        ctx: Context,
        b64: String,
        title: String,
        uid: String,
        spaceId: Long,
        provenance: String? = null,
        provUrl: String? = null,
        cfg: Config = config(ctx),
    ): String = runCatching {
        val body = JSONObject().put("title", title).put("image", b64).put("idempotency_key", uid)
        if (provenance != null) body.put("provenance", provenance)
        if (provUrl != null) body.put("provenance_url", provUrl)
        val json = JSONObject(call(cfg, "/spaces/$spaceId/grams", body))
        if (json.optBoolean("duplicate")) "Already posted to the space" else "Posted to the space"
    }.getOrElse { "Couldn't post: ${it.message}" }

    /** A new post in space [spaceId]: [text], with [png] when there is one. */
    fun postToSpace(ctx: Context, text: String, png: ByteArray?, title: String, spaceId: Long, cfg: Config = config(ctx)): String =
        runCatching {
            val body = JSONObject().put("title", title).put("text", text)
            if (png != null) body.put("image", Base64.encodeToString(png, Base64.NO_WRAP))
            call(cfg, "/spaces/$spaceId/posts", body)
            "Posted to the space"
        }.getOrElse { "Couldn't post: ${it.message}" }
}
