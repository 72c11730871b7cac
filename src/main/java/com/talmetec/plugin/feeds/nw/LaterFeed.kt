package com.talmetec.plugin.feeds.nw

import android.content.Context
import com.talmetec.plugin.feeds.da.FeedEntry
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore
import java.io.File
import java.time.LocalDate
import org.json.JSONArray

/**
 * The Later list: the links filed to the intake pages of the last [DAYS] days (read, watch, listen),
 * newest day first, less those deleted from the list here (kept in `filesDir/later-hidden.json`).
 */
object LaterFeed {

    const val DAYS = 60L

    fun rows(ctx: Context, kind: String?): List<FeedEntry> {
        val hidden = hidden(ctx)
        val today = LocalDate.now()
        return (0 until DAYS).map { today.minusDays(it) }.flatMap { date ->
            val page = IntakePageStore.load(ctx, date) ?: return@flatMap emptyList()
            page.deliveredLinkUrls.filter { it !in hidden }.mapNotNull { url ->
                val meta = page.linkMeta[url].orEmpty()
                val k = meta["kind"] ?: "read"
                if (kind != null && k != kind) return@mapNotNull null
                FeedEntry(-(url.hashCode().toLong() and 0x7fffffffL) - (4L shl 40), meta["title"]?.ifBlank { null } ?: url,
                    k.replaceFirstChar { it.uppercase() }, url, null, "", date.toString(), false, "Later")
            }
        }.distinctBy { it.url }
    }

    private fun file(ctx: Context) = File(ctx.filesDir, "later-hidden.json")

    @Synchronized
    fun hidden(ctx: Context): Set<String> = file(ctx).takeIf { it.isFile }
        ?.let { f -> JSONArray(f.readText()).let { a -> (0 until a.length()).mapTo(LinkedHashSet()) { a.getString(it) } } }.orEmpty()

    /** Takes [urls] off the Later list. */
    @Synchronized
    fun hide(ctx: Context, urls: Collection<String>) = file(ctx).writeText(JSONArray((hidden(ctx) + urls).toList()).toString())
}
