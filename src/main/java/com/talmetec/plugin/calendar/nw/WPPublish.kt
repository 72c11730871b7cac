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
 * application password: media uploads, posts, and the tags a post carries. A call given no site
 * goes to the paired one ([LedgerWebBridge.config]), else to the settings [KEY_SITE], [KEY_USER] and [KEY_PASS].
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
        /** The rest base of the post's type ("posts", "pages", ...). */
        val type: String = "posts",
        val categories: List<Int> = emptyList(),
    ) {
        val tags: List<Int> = tagIds
    }

    data class SaveResult(val ok: Boolean, val link: String? = null, val error: String? = null, val id: Long? = null)

    /** An uploaded file in the media library. */
    data class MediaUpload(val id: Int, val url: String)

    data class Term(val id: Int, val name: String, val slug: String)

    /** A content type the site has; [restBase] is where its posts live ("posts", "pages"). */
    data class PostType(val slug: String, val name: String, val restBase: String)

    /** A post as the editor reads it ([type] is its rest base). */
    data class WpPost(
        val id: Long, val type: String, val title: String, val html: String, val status: String, val date: String,
        val link: String, val featuredMediaId: Int, val categories: List<Int>, val tags: List<Int>,
    )

    private class Site(val base: String, val auth: String)

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun site(ctx: Context, cfg: LedgerWebBridge.Config? = null): Site? {
        if (cfg == null) LedgerWebBridge.config(ctx).takeIf { it.ready }?.let { return site(ctx, it) }
        if (cfg != null) return if (cfg.ready) Site("${cfg.site}/wp-json/wp/v2", Credentials.basic(cfg.user, cfg.pass)) else null
        val prefs = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        val url = prefs.getString(KEY_SITE, null)?.trim()?.trimEnd('/')?.ifBlank { null } ?: return null
        val user = prefs.getString(KEY_USER, "").orEmpty()
        return Site("$url/wp-json/wp/v2", Credentials.basic(user, prefs.getString(KEY_PASS, "").orEmpty()))
    }

    /** The JSON the site answered, or null on any failure (no site set, refused, unreachable). */
    private fun call(ctx: Context, path: String, cfg: LedgerWebBridge.Config? = null, build: (Request.Builder) -> Request.Builder): Any? {
        val site = site(ctx, cfg) ?: return null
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
    fun uploadMediaAsset(ctx: Context, bytes: ByteArray, fileName: String, cfg: LedgerWebBridge.Config? = null): MediaUpload? {
        val mime = if (fileName.endsWith(".jpg", true) || fileName.endsWith(".jpeg", true)) "image/jpeg" else "image/png"
        val json = runCatching {
            call(ctx, "/media", cfg) {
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

    /** Uploads a PNG to the media library of site [cfg]; its media id, 0 when it was refused. */
    fun uploadMedia(ctx: Context, png: ByteArray, title: String, cfg: LedgerWebBridge.Config): Int =
        uploadMediaAsset(ctx, png, title.replace(Regex("[^A-Za-z0-9._-]+"), "-").trim('-').ifBlank { "page" } + ".png", cfg)?.id ?: 0

    /** Saves [draft] as a new post, or over post [id]; on site [cfg] when given. */
    fun save(ctx: Context, draft: Draft, id: Long? = draft.id, cfg: LedgerWebBridge.Config? = null): SaveResult {
        val body = JSONObject()
            .put("title", draft.title)
            .put("content", draft.html)
            .put("status", draft.status)
            .put("tags", JSONArray(draft.tags))
        if (draft.categories.isNotEmpty()) body.put("categories", JSONArray(draft.categories))
        if (draft.featuredMediaId > 0) body.put("featured_media", draft.featuredMediaId)
        if (site(ctx, cfg) == null) return SaveResult(false, error = "No WordPress site is set up")
        return try {
            val json = call(ctx, if (id != null) "/${draft.type}/$id" else "/${draft.type}", cfg) {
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

    fun termBySlug(ctx: Context, taxonomy: String, slug: String, cfg: LedgerWebBridge.Config? = null): Term? = runCatching {
        val arr = call(ctx, "/${restBase(taxonomy)}?slug=${java.net.URLEncoder.encode(slug, "UTF-8")}", cfg) { it.get() } as? JSONArray
        arr?.optJSONObject(0)?.let(::termOf)
    }.getOrNull()

    fun createTerm(ctx: Context, taxonomy: String, name: String, cfg: LedgerWebBridge.Config? = null): Term? = runCatching {
        (call(ctx, "/${restBase(taxonomy)}", cfg) {
            it.post(JSONObject().put("name", name).toString().toRequestBody("application/json".toMediaType()))
        } as? JSONObject)?.let(::termOf)
    }.getOrNull()

    /** The terms of a taxonomy ("categories", "tags") on site [cfg]. */
    fun terms(ctx: Context, taxonomy: String, cfg: LedgerWebBridge.Config): List<Term> {
        val arr = call(ctx, "/${restBase(taxonomy)}?per_page=100", cfg) { it.get() } as? JSONArray ?: return emptyList()
        return (0 until arr.length()).map { termOf(arr.getJSONObject(it)) }
    }

    /** The content types one writes posts of (WordPress's own internal types left out). */
    fun postTypes(ctx: Context, cfg: LedgerWebBridge.Config): List<PostType> {
        val obj = call(ctx, "/types", cfg) { it.get() } as? JSONObject ?: return emptyList()
        return obj.keys().asSequence().filter { !it.startsWith("wp_") && it != "attachment" && it != "nav_menu_item" }
            .map { k -> obj.getJSONObject(k).let { PostType(k, it.optString("name", k), it.optString("rest_base", k)) } }.toList()
    }

    private fun postOf(type: String, o: JSONObject) = WpPost(
        o.getLong("id"), type, o.optJSONObject("title")?.optString("raw").orEmpty(),
        o.optJSONObject("content")?.optString("raw").orEmpty(), o.optString("status"), o.optString("date"),
        o.optString("link"), o.optInt("featured_media"),
        o.optJSONArray("categories").let { a -> if (a == null) emptyList() else (0 until a.length()).map { a.getInt(it) } },
        o.optJSONArray("tags").let { a -> if (a == null) emptyList() else (0 until a.length()).map { a.getInt(it) } })

    /** Post [id] of type [type] (a rest base), as the editor edits it. */
    fun getPost(ctx: Context, type: String, id: Int, cfg: LedgerWebBridge.Config): WpPost {
        val json = call(ctx, "/$type/$id?context=edit", cfg) { it.get() } as? JSONObject ?: error("WordPress can't be reached")
        return postOf(type, json)
    }

    /** The newest posts of type [type] (a rest base), drafts included. */
    fun posts(ctx: Context, type: String, cfg: LedgerWebBridge.Config): List<WpPost> {
        val arr = runCatching { call(ctx, "/$type?context=edit&status=any&per_page=50", cfg) { it.get() } }.getOrNull() as? JSONArray ?: return emptyList()
        return (0 until arr.length()).map { postOf(type, arr.getJSONObject(it)) }
    }
}
