package com.talmetec.plugin.feeds.nw

import android.content.Context
import com.talmetec.plugin.feeds.da.FeedEntry
import java.io.File
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

/**
 * The feeds screen's on-device cache under `filesDir/feed-cache`: each listed view as
 * `list-<key>.json`, each article's parsed content as `content-<id>.html`, and images under
 * `images/` named by a hash of their address.
 */
object FeedCache {

    /** Content and images older than this are pruned. */
    private const val KEEP_MS = 14L * 24 * 3600 * 1000

    private fun dir(ctx: Context) = File(ctx.filesDir, "feed-cache").apply { mkdirs() }

    private fun listFile(ctx: Context, key: String) = File(dir(ctx), "list-" + key.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".json")

    fun saveEntries(ctx: Context, key: String, entries: List<FeedEntry>) {
        val arr = JSONArray()
        entries.forEach { e ->
            arr.put(JSONObject().put("id", e.id).put("title", e.title).put("feedTitle", e.feedTitle).put("url", e.url)
                .put("imageUrl", e.imageUrl).put("content", e.content).put("publishedAt", e.publishedAt)
                .put("starred", e.starred).put("category", e.category).put("audioUrl", e.audioUrl))
        }
        listFile(ctx, key).writeText(arr.toString())
    }

    fun loadEntries(ctx: Context, key: String): List<FeedEntry> {
        val f = listFile(ctx, key)
        if (!f.isFile) return emptyList()
        val arr = JSONArray(f.readText())
        return (0 until arr.length()).map { arr.getJSONObject(it) }.map { o ->
            FeedEntry(o.optLong("id"), o.optString("title"), o.optString("feedTitle"), o.optString("url"),
                o.optString("imageUrl").ifBlank { null }, o.optString("content"), o.optString("publishedAt"),
                o.optBoolean("starred"), o.optString("category"), o.optString("audioUrl"))
        }
    }

    private fun contentFile(ctx: Context, id: Long) = File(dir(ctx), "content-$id.html")

    fun loadContent(ctx: Context, id: Long): String? = contentFile(ctx, id).takeIf { it.isFile }?.readText()

    fun saveContent(ctx: Context, id: Long, content: String) = contentFile(ctx, id).writeText(content)

    /** Where the image at [url] is (or would be) kept. */
    fun imageFile(ctx: Context, url: String): File {
        val hash = MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "").lowercase().take(5)
        return File(File(dir(ctx), "images").apply { mkdirs() }, if (ext.isEmpty()) hash else "$hash.$ext")
    }

    /** Drops cached contents and images not touched for two weeks; the lists stay. */
    fun prune(ctx: Context) {
        val cutoff = System.currentTimeMillis() - KEEP_MS
        (dir(ctx).listFiles().orEmpty().filter { it.name.startsWith("content-") } + File(dir(ctx), "images").listFiles().orEmpty())
            .filter { it.isFile && it.lastModified() < cutoff }
            .forEach { it.delete() }
    }
}
