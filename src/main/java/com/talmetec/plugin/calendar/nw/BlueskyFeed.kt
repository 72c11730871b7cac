package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The user's Bluesky timeline through their PDS (the AT protocol's XRPC calls), signed in with the
 * handle and app password of the Bluesky settings; the PDS address is the setting [KEY_PDS]
 * (unset: the public one). Posts already seen are kept in `filesDir/bsky-seen.json` and left out of
 * [recent]. Blocks: run it off the main thread.
 */
object BlueskyFeed {

    const val KEY_PDS = "bluesky_pds_url"
    const val KEY_HANDLE = "bluesky_handle"
    const val KEY_PASS = "bluesky_app_password"
    const val DEFAULT_PDS = "https://bsky.social"

    data class Item(val uri: String, val cid: String, val handle: String, val author: String, val text: String,
                    val createdAt: String, val image: String?, val link: String?)

    private val http = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    private val JSON = "application/json".toMediaType()

    private fun prefs(ctx: Context) = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun base(ctx: Context): String = prefs(ctx).getString(KEY_PDS, null)?.trim()?.trimEnd('/')?.ifBlank { null } ?: DEFAULT_PDS

    fun isConfigured(ctx: Context) = prefs(ctx).let { !it.getString(KEY_HANDLE, null).isNullOrBlank() && !it.getString(KEY_PASS, null).isNullOrBlank() }

    private fun xrpc(ctx: Context, method: String, jwt: String?, body: JSONObject? = null, query: String = ""): JSONObject {
        val b = Request.Builder().url("${base(ctx)}/xrpc/$method$query")
        if (body != null) b.post(body.toString().toRequestBody(JSON))
        if (jwt != null) b.header("Authorization", "Bearer $jwt")
        http.newCall(b.build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) error(runCatching { JSONObject(text).optString("message") }.getOrNull()?.ifBlank { null } ?: "Bluesky answered ${r.code}")
            return if (text.isBlank()) JSONObject() else JSONObject(text)
        }
    }

    private fun session(ctx: Context): String {
        val p = prefs(ctx)
        val s = xrpc(ctx, "com.atproto.server.createSession", null,
            JSONObject().put("identifier", p.getString(KEY_HANDLE, "")).put("password", p.getString(KEY_PASS, "")))
        return s.getString("accessJwt")
    }

    /** Up to [limit] posts of the timeline, newest first, without those already seen. */
    fun recent(ctx: Context, limit: Int): List<Item> {
        if (!isConfigured(ctx)) return emptyList()
        val jwt = session(ctx)
        val seen = seen(ctx)
        val out = mutableListOf<Item>()
        var cursor: String? = null
        do {
            val page = xrpc(ctx, "app.bsky.feed.getTimeline", jwt,
                query = "?limit=${minOf(100, limit)}" + (cursor?.let { "&cursor=" + java.net.URLEncoder.encode(it, "UTF-8") } ?: ""))
            val feed = page.optJSONArray("feed") ?: JSONArray()
            for (i in 0 until feed.length()) {
                val post = feed.getJSONObject(i).getJSONObject("post")
                if (post.getString("uri") in seen) continue
                out.add(item(post))
            }
            cursor = page.optString("cursor").ifBlank { null }
        } while (cursor != null && out.size < limit && feed.length() > 0)
        return out.take(limit)
    }

    private fun item(post: JSONObject): Item {
        val author = post.optJSONObject("author") ?: JSONObject()
        val record = post.optJSONObject("record") ?: JSONObject()
        val embed = post.optJSONObject("embed")
        val image = embed?.optJSONArray("images")?.optJSONObject(0)?.optString("fullsize")?.ifBlank { null }
        val link = embed?.optJSONObject("external")?.optString("uri")?.ifBlank { null }
        return Item(post.getString("uri"), post.optString("cid"), author.optString("handle"),
            author.optString("displayName").ifBlank { author.optString("handle") }, record.optString("text"),
            record.optString("createdAt"), image, link).also {
                known[it.uri] = it
                record.optJSONObject("reply")?.optJSONObject("root")?.let { r -> roots[it.uri] = r }
            }
    }

    /** Tells the server these posts were seen and keeps them as seen here; false when the server did not take them. */
    fun markSeen(ctx: Context, uris: List<String>): Boolean = runCatching {
        if (uris.isEmpty()) return true
        val jwt = session(ctx)
        val events = JSONArray(uris.map { JSONObject().put("item", it).put("event", "app.bsky.feed.defs#interactionSeen") })
        xrpc(ctx, "app.bsky.feed.sendInteractions", jwt, JSONObject().put("interactions", events))
        synchronized(this) {
            val all = (seen(ctx) + uris).toList().takeLast(5000)
            seenFile(ctx).writeText(JSONArray(all).toString())
        }
        true
    }.getOrDefault(false)

    /** Posts as [recent] last read them, by uri, for replying. */
    private val known = java.util.concurrent.ConcurrentHashMap<String, Item>()

    /** Thread roots of posts [recent] read that are themselves replies, by uri. */
    private val roots = java.util.concurrent.ConcurrentHashMap<String, JSONObject>()

    /** Posts [text] as a reply to the post [uri]; the new post's uri. */
    fun reply(ctx: Context, uri: String, text: String): String {
        val parent = known[uri] ?: error("Unknown post $uri")
        val jwt = session(ctx)
        val ref = JSONObject().put("uri", parent.uri).put("cid", parent.cid)
        val root = roots[uri]?.let { JSONObject().put("uri", it.optString("uri")).put("cid", it.optString("cid")) } ?: ref
        val record = JSONObject().put("\$type", "app.bsky.feed.post").put("text", text.take(300))
            .put("createdAt", java.time.Instant.now().toString()).put("reply", JSONObject().put("root", root).put("parent", ref))
        return xrpc(ctx, "com.atproto.repo.createRecord", jwt, JSONObject().put("repo", prefs(ctx).getString(KEY_HANDLE, ""))
            .put("collection", "app.bsky.feed.post").put("record", record)).optString("uri")
    }

    private fun seenFile(ctx: Context) = File(ctx.filesDir, "bsky-seen.json")

    @Synchronized
    fun seen(ctx: Context): Set<String> = seenFile(ctx).takeIf { it.isFile }
        ?.let { f -> JSONArray(f.readText()).let { a -> (0 until a.length()).mapTo(LinkedHashSet()) { a.getString(it) } } }.orEmpty()
}
