package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.io.IOException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bridge to the user's paired site: its address and login ([Config]) and the calls to the
 * site's own `ledgr/v1` REST endpoints (web board cards, due cards, bookings, task and event sync).
 */
object LedgerWebBridge {

    /** A site's address ([site], no trailing slash) and the login the app signs in with. */
    data class Config(val site: String, val user: String, val pass: String) {
        val ready: Boolean get() = site.startsWith("http") && user.isNotBlank() && pass.isNotBlank()
    }

    /** The config of [site] with its stored password. */
    fun configOf(ctx: Context, site: LedgerSite): Config =
        Config(site.url.trim().trimEnd('/'), site.username.trim(), SiteStore.password(ctx, site.id))

    /** The active site's config; not [Config.ready] when no site is paired. */
    fun config(ctx: Context): Config =
        SiteStore.active(ctx)?.let { configOf(ctx, it) } ?: Config("", "", "")

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** A call answered by the site: the HTTP status and the body. */
    class Reply(val code: Int, val body: String) {
        val ok: Boolean get() = code in 200..299
    }

    /**
     * Calls `<site>/wp-json/<path>` with basic auth; [json] goes as the body of a POST/PUT/DELETE.
     * Throws IOException when the site can't be reached.
     */
    fun call(cfg: Config, method: String, path: String, json: Any? = null): Reply {
        val body = json?.toString()?.toRequestBody(JSON)
            ?: if (method == "GET") null else "".toRequestBody(JSON)
        val req = Request.Builder().url("${cfg.site}/wp-json/${path.trimStart('/')}")
            .header("Authorization", Credentials.basic(cfg.user, cfg.pass))
            .header("Accept", "application/json")
            .method(method, body)
            .build()
        return client.newCall(req).execute().use { Reply(it.code, it.body?.string().orEmpty()) }
    }

    /** The message of an error reply: the site's own `message` when it gives one. */
    fun errorOf(r: Reply): String =
        runCatching { JSONObject(r.body).optString("message") }.getOrNull()?.ifBlank { null } ?: "HTTP ${r.code}"

    /** The ledger item as the site keeps it (a task, an event or a card). */
    fun itemJson(item: LedgerItem): JSONObject = JSONObject()
        .put("uid", item.id)
        .put("kind", item.kind.name.lowercase(Locale.ROOT))
        .put("text", item.text)
        .put("date", SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(item.date))
        .put("time", item.time ?: "")
        .put("done", item.done)
        .put("stage", item.stage)
        .put("board", item.board)

    /**
     * Puts [item] on the site's web board as a card. The site keys cards by the item's id, so a
     * second push of one item answers that the card is there already.
     */
    /**
     * Creates or updates [item] under [path] on the paired site (a delete when [delete]); nothing is
     * sent for an item of another [kind], or when no site is paired. A refusal throws IOException.
     */
    suspend fun syncItem(ctx: Context, item: LedgerItem, kind: LedgerItem.Kind, path: String, delete: Boolean) = withContext(Dispatchers.IO) {
        val cfg = config(ctx)
        if (item.kind != kind || !cfg.ready) return@withContext
        val r = if (delete) call(cfg, "DELETE", "$path/${item.id}") else call(cfg, "POST", path, itemJson(item))
        if (!r.ok && !(delete && r.code == 404)) throw IOException("${kind.name.lowercase()} sync: " + errorOf(r))
    }

    suspend fun pushCard(ctx: Context, item: LedgerItem): String = withContext(Dispatchers.IO) {
        val cfg = config(ctx)
        if (!cfg.ready) return@withContext "No site paired"
        try {
            val r = call(cfg, "POST", "ledgr/v1/cards", itemJson(item).put("title", item.text))
            when {
                r.code == 409 || (r.ok && JSONObject(r.body).optBoolean("existing")) -> "Already on the web board"
                r.ok -> "→ web board"
                else -> errorOf(r)
            }
        } catch (e: IOException) {
            e.message ?: "Site not reachable"
        }
    }

    /** The site's cards that have a due date, from the boards of [cfg] (the active site when null). */
    fun fetchSiteDueCards(ctx: Context, cfg: Config?): List<DueCard> {
        val c = cfg ?: config(ctx)
        if (!c.ready) return emptyList()
        val r = call(c, "GET", "ledgr/v1/cards/due")
        if (!r.ok) throw IOException(errorOf(r))
        val arr = JSONArray(r.body)
        return (0 until arr.length()).map { dueCardOf(arr.getJSONObject(it)) }
    }

    fun dueCardOf(o: JSONObject) = DueCard(
        id = o.getLong("id"), title = o.optString("title"), boardId = o.optInt("board_id"),
        board = o.optString("board"), bucket = o.optString("bucket", "todo"),
        dueAt = o.optString("due_at").ifBlank { null }, coverUrl = o.optString("cover_url").ifBlank { null },
        commentCount = o.optInt("comment_count"), isLedgr = o.optBoolean("is_ledgr"),
    )

    /** The site's bookings from [start] to [end] (inclusive), from [cfg] or the active site. */
    fun fetchSiteBookings(ctx: Context, start: LocalDate, end: LocalDate, cfg: Config?): List<SiteBooking> =
        LedgerBooking.bookings(ctx, start.toString(), end.toString(), config = cfg)
}
