package com.talmetec.plugin.calendar.nw

import android.content.Context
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
 * The user's WordPress site through its REST API (`/wp-json/wp/v2`), signed in with an
 * application password: media uploads, posts, and the tags a post carries. The site's address,
 * user and application password are the settings [KEY_SITE], [KEY_USER] and [KEY_PASS].
 * Every call blocks; run it off the main thread.
 */
object WPPublish {

    const val KEY_SITE = "wp_site_url"
    const val KEY_USER = "wp_user"
    const val KEY_PASS = "wp_app_password"

    /** A post to save: [id] null makes a new one. */
    class Draft(
        val id: Long? = null,
        val title: String,
        val html: String,
        val status: String,
        tags: List<Int> = emptyList(),
        val featuredMediaId: Int = 0,
        tagIds: List<Int> = tags,
    ) {
        val tags: List<Int> = tagIds
    }

    data class SaveResult(val ok: Boolean, val link: String? = null, val error: String? = null, val id: Long? = null)

    /** An uploaded file in the media library. */
    data class MediaUpload(val id: Int, val url: String)

    data class Term(val id: Int, val name: String, val slug: String)

    private class Site(val base: String, val auth: String)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun site(ctx: Context): Site? {
        val prefs = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val url = prefs.getString(KEY_SITE, null)?.trim()?.trimEnd('/')?.ifBlank { null } ?: return null
        val user = prefs.getString(KEY_USER, "").orEmpty()
        return Site("$url/wp-json/wp/v2", Credentials.basic(user, prefs.getString(KEY_PASS, "").orEmpty()))
    }

    /** The JSON the site answered, or null on any failure (no site set, refused, unreachable). */
    private fun call(ctx: Context, path: String, build: (Request.Builder) -> Request.Builder): Any? {
        val site = site(ctx) ?: return null
        val request = build(Request.Builder().url(site.base + path).header("Authorization", site.auth)).build()
        return try {
            client.newCall(request).execute().use { r ->
                val body = r.body?.string().orEmpty()
                if (!r.isSuccessful) {
                    Timber.w("wp: ${r.code} for ${request.method} $path")
                    error(errorOf(body) ?: "WordPress answered ${r.code}")
                }
                if (body.trimStart().startsWith("[")) JSONArray(body) else JSONObject(body)
            }
        } catch (e: java.io.IOException) {
            Timber.w("wp: ${e.message}")
            null
        }
    }

    private fun errorOf(body: String): String? =
        runCatching { JSONObject(body).optString("message") }.getOrNull()?.ifBlank { null }

    /** Uploads [bytes] under [fileName] to the media library. */
    fun uploadMediaAsset(ctx: Context, bytes: ByteArray, fileName: String): MediaUpload? {
        val mime = if (fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true)) "image/jpeg" else "image/png"
        val json = runCatching {
            call(ctx, "/media") {
                it.header("Content-Disposition", "attachment; filename=\"$fileName\"")
                    .post(bytes.toRequestBody(mime.toMediaType()))
            } as? JSONObject
        }.getOrNull() ?: return null
        return MediaUpload(json.optInt("id"), json.optString("source_url"))
    }

    /** Uploads a page's PNG titled [title]; its media id. */
    fun uploadMedia(ctx: Context, png: ByteArray, title: String): Int? =
        uploadMediaAsset(ctx, png, title.replace(Regex("[^A-Za-z0-9._-]+"), "-").trim('-').ifBlank { "page" } + ".png")
            ?.id?.takeIf { it > 0 }

    /** Saves [draft] as a new post, or over post [id]. */
    fun save(ctx: Context, draft: Draft, id: Long? = draft.id): SaveResult {
        val body = JSONObject()
            .put("title", draft.title)
            .put("content", draft.html)
            .put("status", draft.status)
            .put("tags", JSONArray(draft.tags))
        if (draft.featuredMediaId > 0) body.put("featured_media", draft.featuredMediaId)
        if (site(ctx) == null) return SaveResult(false, error = "No WordPress site is set up")
        return try {
            val json = call(ctx, if (id != null) "/posts/$id" else "/posts") {
                it.post(body.toString().toRequestBody("application/json".toMediaType()))
            } as? JSONObject ?: return SaveResult(false, error = "WordPress can't be reached")
            SaveResult(true, json.optString("link").ifBlank { null }, id = json.optLong("id"))
        } catch (e: IllegalStateException) {
            SaveResult(false, error = e.message)
        }
    }

    private fun restBase(taxonomy: String) = when (taxonomy) {
        "post_tag" -> "tags"
        "category" -> "categories"
        else -> taxonomy
    }

    private fun termOf(o: JSONObject) = Term(o.optInt("id"), o.optString("name"), o.optString("slug"))

    fun termBySlug(ctx: Context, taxonomy: String, slug: String): Term? = runCatching {
        val arr = call(ctx, "/${restBase(taxonomy)}?slug=${java.net.URLEncoder.encode(slug, "UTF-8")}") { it.get() } as? JSONArray
        arr?.optJSONObject(0)?.let(::termOf)
    }.getOrNull()

    /** The terms of [taxonomy] ("tags", "categories") on the site of [config], at most 100; none when it isn't paired. */
    fun terms(context: Context, taxonomy: String, config: LedgerWebBridge.Config): List<Term> {
        if (!config.ready) return emptyList()
        val r = LedgerWebBridge.call(config, "GET", "wp/v2/${restBase(taxonomy)}?per_page=100")
        if (!r.ok) error(LedgerWebBridge.errorOf(r))
        val arr = JSONArray(r.body)
        return (0 until arr.length()).map { termOf(arr.getJSONObject(it)) }
    }

    fun createTerm(ctx: Context, taxonomy: String, name: String): Term? = runCatching {
        (call(ctx, "/${restBase(taxonomy)}") {
            it.post(JSONObject().put("name", name).toString().toRequestBody("application/json".toMediaType()))
        } as? JSONObject)?.let(::termOf)
    }.getOrNull()
}
