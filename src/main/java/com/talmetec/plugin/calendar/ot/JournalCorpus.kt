package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import java.io.File
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

/**
 * The journal: the posts of the user's paired site (WordPress's `wp/v2/posts`), kept on the
 * device in `files/journal-corpus.json` so a day's posts are found without asking the site each
 * time. The copy is fetched again once it is older than [STALE_MS].
 */
internal object JournalCorpus {

    private const val STALE_MS = 6 * 60 * 60 * 1000L
    private const val PAGE = 100
    private const val MAX_PAGES = 20

    private fun file(ctx: Context) = File(ctx.filesDir, "journal-corpus.json")

    /** Fetches the site's posts again when the kept copy is missing or stale; a failed fetch keeps the old copy. */
    @Synchronized
    fun refreshIfStale(ctx: Context) {
        val f = file(ctx)
        if (f.exists() && System.currentTimeMillis() - f.lastModified() < STALE_MS) return
        val cfg = LedgerWebBridge.config(ctx)
        if (!cfg.ready) return
        val posts = JSONArray()
        for (page in 1..MAX_PAGES) {
            val reply = runCatching {
                LedgerWebBridge.call(cfg, "GET", "wp/v2/posts?per_page=$PAGE&page=$page&_fields=id,date,title,link,jetpack_featured_media_url")
            }.getOrNull() ?: return
            if (!reply.ok) { if (page == 1) return else break }
            val arr = runCatching { JSONArray(reply.body) }.getOrNull() ?: return
            for (i in 0 until arr.length()) arr.optJSONObject(i)?.let { posts.put(item(it)) }
            if (arr.length() < PAGE) break
        }
        f.writeText(posts.toString())
    }

    /** What is kept of one post: its id, its day as yyyymmdd, its title, link and picture. */
    private fun item(p: JSONObject): JSONObject {
        val ymd = p.optString("date").take(10).replace("-", "").toIntOrNull() ?: 0
        val title = p.optJSONObject("title")?.optString("rendered") ?: p.optString("title")
        return JSONObject().put("id", p.optInt("id")).put("ymd", ymd)
            .put("title", android.text.Html.fromHtml(title, 0).toString().trim())
            .put("link", p.optString("link")).put("image", p.optString("jetpack_featured_media_url"))
    }

    /** The kept posts dated [date]. */
    fun itemsOn(ctx: Context, date: LocalDate): List<JournalItem> {
        val f = file(ctx)
        if (!f.exists()) return emptyList()
        val arr = runCatching { JSONArray(f.readText()) }.getOrNull() ?: return emptyList()
        val ymd = date.year * 10000 + date.monthValue * 100 + date.dayOfMonth
        return (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.filter { it.optInt("ymd") == ymd }
            .map { JournalItem(it.optInt("id"), it.optInt("ymd"), it.optString("title"), it.optString("link"), it.optString("image")) }
    }
}
