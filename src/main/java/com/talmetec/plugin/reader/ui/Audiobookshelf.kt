package com.talmetec.plugin.reader.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.talmetec.plugin.calendar.ot.SettingsBackup
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * Audiobookshelf's REST client: the token login, libraries, items, search, per-item
 * progress, playback sessions, streaming and cover URLs, and the ebook download.
 * The login and token are stored encrypted, and every call logs in again once on 401.
 */
object Audiobookshelf {

    private const val PREFS = "ledger_abs_encrypted_prefs"
    private const val CARRY = "abs"
    private val http by lazy {
        OkHttpClient.Builder()
            .connectTimeout(12, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    data class Config(val url: String, val user: String, val pass: String, val token: String)
    data class Library(val id: String, val name: String, val mediaType: String)
    data class Item(
        val id: String,
        val mediaType: String,        // "book" | "podcast"
        val title: String,
        val author: String,
        val narrator: String,
        val duration: Double,         // seconds
        val hasAudio: Boolean,
        val ebookFormat: String,      // "epub" etc, "" when there's no ebook
        val numEpisodes: Int,
        val tracks: List<Track> = emptyList(),
        val chapters: List<Chapter> = emptyList(),
        val episodes: List<Episode> = emptyList(),
        // The ebook file id; when set, /ebook/{ino} targets that exact file.
        val ebookIno: String = "",
    ) {
        val isPodcast get() = mediaType == "podcast"
        val hasEbook get() = ebookFormat.isNotBlank() || ebookIno.isNotBlank()
    }
    data class Track(val index: Int, val startOffset: Double, val duration: Double, val contentUrl: String, val title: String)
    data class Chapter(val start: Double, val end: Double, val title: String)
    data class Episode(val id: String, val title: String, val publishedAt: Long, val duration: Double)
    data class Session(val id: String, val currentTime: Double, val tracks: List<Track>)
    /** Server-side resume point (/api/me → mediaProgress), with the finished state. */
    data class Progress(
        val itemId: String, val episodeId: String?,
        val currentTime: Double, val duration: Double,
        val isFinished: Boolean, val lastUpdate: Long,
    )

    /** Thrown when no server is configured or the server refused the username and password. */
    class AuthException(msg: String) : java.lang.Exception(msg)

    @Volatile private var prefsCache: SharedPreferences? = null

    private fun prefs(context: Context): SharedPreferences =
        prefsCache ?: EncryptedSharedPreferences.create(
            context.applicationContext, PREFS,
            MasterKey.Builder(context.applicationContext).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        ).also { prefsCache = it }

    /** The stored config, falling back to the carried account-settings section so a
     * restored install is usable without a re-login. Null when unset or unreadable. */
    fun config(context: Context): Config? = runCatching {
        val p = prefs(context)
        val c = SettingsBackup.carriedSection(context, CARRY)
        val url = p.getString("abs_url", "").orEmpty().trim().ifBlank { c?.optString("url").orEmpty().trim() }
        if (url.isBlank()) null
        else Config(
            url = OpdsCatalog.withScheme(url).trimEnd(*charArrayOf('/')),
            user = p.getString("abs_user", "").orEmpty().ifBlank { c?.optString("user").orEmpty() },
            pass = p.getString("abs_pass", "").orEmpty().ifBlank { c?.optString("pass").orEmpty() },
            token = p.getString("abs_token", "").orEmpty().ifBlank { c?.optString("token").orEmpty() },
        )
    }.getOrNull()

    fun save(context: Context, url: String, user: String, pass: String, token: String = config(context)?.token.orEmpty()) {
        runCatching {
            prefs(context).edit()
                .putString("abs_url", OpdsCatalog.withScheme(url).trimEnd(*charArrayOf('/')))
                .putString("abs_user", user.trim()).putString("abs_pass", pass).putString("abs_token", token).apply()
        }
        runCatching {
            val s = JSONObject().put("url", url.trim()).put("user", user.trim()).put("pass", pass).put("token", token)
            SettingsBackup.putCarriedSection(context, CARRY, s)
        }
    }

    fun forget(context: Context) {
        progressCache = null
        runCatching { prefs(context).edit().clear().apply() }
        runCatching { SettingsBackup.putCarriedSection(context, CARRY, JSONObject()) }
    }

    /**
     * Confirm the address answers `/status` like an Audiobookshelf server before any
     * credential is sent to it. Returns a reason to refuse, or null when it does.
     */
    private fun probe(base: String): String? = runCatching {
        http.newCall(Request.Builder().url("$base/status").get().build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            // A successful answer carrying "isInit" counts as Audiobookshelf; anything else is refused.
            if (r.isSuccessful && runCatching { JSONObject(text).has("isInit") }.getOrDefault(false)) null
            else if (text.trimStart().startsWith("<")) "That address answers with a web page, not Audiobookshelf — check the host and port (Audiobookshelf's own port is 13378)."
            else "That address answered ${r.code}, not like Audiobookshelf."
        }
    }.getOrElse {
        // A refused certificate is an answer from a TLS server: it is not a reason to try plain http://.
        if (generateSequence(it) { e -> e.cause }.any { e -> e is java.security.cert.CertificateException || e is javax.net.ssl.SSLPeerUnverifiedException })
            "That address answered with a certificate this device doesn't trust (${it.message ?: it.javaClass.simpleName})."
        else "Couldn't reach that address (${it.message ?: it.javaClass.simpleName})."
    }

    /** Log in and store the access token — call after [save] with real credentials. */
    @Throws(Exception::class)
    fun login(context: Context, cfg: Config = config(context) ?: throw AuthException("Add your Audiobookshelf server first.")): Config {
        // If https:// can't be reached at all (a refused certificate counts as an answer) but
        // http:// can be reached like Audiobookshelf, switch to http:// and store it.
        var base = cfg.url
        var reason = probe(base)
        if (reason != null && base.startsWith("https://") && !reason.startsWith("That address answered")) {
            val plain = "http://" + base.removePrefix("https://")
            if (probe(plain) == null) { base = plain; reason = null; save(context, base, cfg.user, cfg.pass, cfg.token) }
        }
        if (reason != null) throw Exception(reason)

        val body = JSONObject().put("username", cfg.user).put("password", cfg.pass)
            .toString().toRequestBody("application/json".toMediaTypeOrNull())
        http.newCall(Request.Builder().url("$base/login").post(body).build()).execute().use { r ->
            if (r.code == 401 || r.code == 403) throw AuthException("Audiobookshelf didn't accept that username and password.")
            if (!r.isSuccessful) throw Exception("Audiobookshelf answered ${r.code}.")
            val json = parseJson(r.body?.string().orEmpty())
            val user = json.optJSONObject("user") ?: throw Exception("No user in the sign-in answer.")
            val token = user.optString("accessToken").ifBlank { user.optString("token") }
            if (token.isBlank()) throw Exception("No token in the sign-in answer.")
            save(context, base, cfg.user, cfg.pass, token)
            return cfg.copy(url = base, token = token)
        }
    }

    /** One API call with the stored token, logging in again once on 401. */
    private fun call(context: Context, path: String, method: String = "GET", json: JSONObject? = null): String {
        val cfg = config(context) ?: throw AuthException("Add your Audiobookshelf server first.")
        var c = if (cfg.token.isBlank()) login(context, cfg) else cfg
        var resp = send(path, method, json, c)
        if (resp.code == 401) { resp.close(); c = login(context, c); resp = send(path, method, json, c) }
        resp.use { if (!it.isSuccessful) throw Exception("Audiobookshelf answered ${it.code} for $path."); return it.body?.string().orEmpty() }
    }

    private fun send(path: String, method: String, json: JSONObject?, c: Config): Response {
        val b = Request.Builder().url(c.url + path).header("Authorization", "Bearer ${c.token}")
        if (method == "GET") b.get()
        else b.method(method, (json ?: JSONObject()).toString().toRequestBody("application/json".toMediaTypeOrNull()))
        return http.newCall(b.build()).execute()
    }

    /** Parse, or fail with a readable message when the answer isn't JSON (a web page, for one). */
    private fun parseJson(text: String): JSONObject = runCatching { JSONObject(text) }.getOrElse {
        Timber.w("abs: non-JSON answer: ${text.take(160).replace('\n', ' ')}")
        throw Exception(
            if (text.trimStart().startsWith("<"))
                "That address answers with a web page, not Audiobookshelf — check the host and port (Audiobookshelf's own port is 13378)."
            else "That address didn't answer like an Audiobookshelf server.",
        )
    }

    fun libraries(context: Context): List<Library> {
        val arr = parseJson(call(context, "/api/libraries")).optJSONArray("libraries") ?: JSONArray()
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            Library(o.optString("id"), o.optString("name"), o.optString("mediaType", "book"))
        }.filter { it.mediaType == "book" || it.mediaType == "podcast" }
    }

    /** One page of a library's items, with the library's total item count. */
    fun items(context: Context, libraryId: String, page: Int): Pair<List<Item>, Int> {
        val json = parseJson(call(context, "/api/libraries/$libraryId/items?limit=$PAGE&page=$page&sort=media.metadata.title"))
        val arr = json.optJSONArray("results") ?: JSONArray()
        val items = (0 until arr.length()).mapNotNull { i -> arr.optJSONObject(i)?.let(::parseItem) }
        return items to json.optInt("total", 0)
    }

    /** Items matching [q], across books and podcasts. */
    fun search(context: Context, libraryId: String, q: String): List<Item> {
        val json = parseJson(call(context, "/api/libraries/$libraryId/search?q=${URLEncoder.encode(q, "UTF-8")}&limit=40"))
        val out = ArrayList<Item>()
        listOf("book", "podcast").forEach { key ->
            val arr = json.optJSONArray(key) ?: return@forEach
            for (i in 0 until arr.length()) {
                arr.optJSONObject(i)?.optJSONObject("libraryItem")?.let { out.add(parseItem(it)) }
            }
        }
        return out
    }

    /** One expanded item (book with tracks/ebook, or podcast with episodes). */
    fun item(context: Context, id: String): Item = parseItem(parseJson(call(context, "/api/items/$id?expanded=1")))

    private fun parseItem(o: JSONObject): Item {
        val media = o.optJSONObject("media") ?: JSONObject()
        val md = media.optJSONObject("metadata") ?: JSONObject()
        val mediaType = o.optString("mediaType", "book")
        val narrators = md.optJSONArray("narrators")?.let { a -> (0 until a.length()).map { a.optString(it) } }
        val tracks = media.optJSONArray("tracks")?.let { a ->
            (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let(::parseTrack) }
        } ?: emptyList()
        val chapters = media.optJSONArray("chapters")?.let { a ->
            (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let { ch -> Chapter(ch.optDouble("start", 0.0), ch.optDouble("end", 0.0), ch.optString("title")) } }
        } ?: emptyList()
        val episodes = media.optJSONArray("episodes")?.let { a ->
            (0 until a.length()).mapNotNull { i ->
                a.optJSONObject(i)?.let { ep ->
                    Episode(ep.optString("id"), ep.optString("title"), ep.optLong("publishedAt", 0),
                        ep.optJSONObject("audioTrack")?.optDouble("duration", 0.0) ?: ep.optDouble("duration", 0.0))
                }
            }.sortedByDescending { it.publishedAt }
        } ?: emptyList()
        return Item(
            id = o.optString("id"), mediaType = mediaType,
            title = md.optString("title").ifBlank { "(untitled)" },
            author = md.optString("authorName").ifBlank { md.optString("author") },
            narrator = md.optString("narratorName").ifBlank { narrators?.joinToString(", ").orEmpty() },
            duration = media.optDouble("duration", 0.0),
            hasAudio = media.optInt("numAudioFiles", 0) > 0 || media.optInt("numTracks", 0) > 0 || tracks.isNotEmpty(),
            ebookFormat = media.optString("ebookFormat").ifBlank { media.optJSONObject("ebookFile")?.optString("ebookFormat").orEmpty() },
            numEpisodes = media.optInt("numEpisodes", episodes.size),
            tracks = tracks, chapters = chapters, episodes = episodes,
            ebookIno = media.optJSONObject("ebookFile")?.optString("ino").orEmpty(),
        )
    }

    private fun parseTrack(t: JSONObject) = Track(
        index = t.optInt("index", 0), startOffset = t.optDouble("startOffset", 0.0),
        duration = t.optDouble("duration", 0.0), contentUrl = t.optString("contentUrl"),
        title = t.optString("title").ifBlank { t.optJSONObject("metadata")?.optString("filename").orEmpty() },
    )

    /**
     * Every progress row on the account, keyed by item id (or item id/episode id).
     * Cached for a minute.
     */
    @Volatile private var progressCache: Pair<Long, Map<String, Progress>>? = null

    fun progress(context: Context): Map<String, Progress> {
        progressCache?.let { (at, map) -> if (System.currentTimeMillis() - at < 60_000) return map }
        val arr = parseJson(call(context, "/api/me")).optJSONArray("mediaProgress") ?: JSONArray()
        val map = (0 until arr.length()).mapNotNull { i ->
            val p = arr.optJSONObject(i) ?: return@mapNotNull null
            Progress(
                itemId = p.optString("libraryItemId"),
                episodeId = p.optString("episodeId").takeIf { it.isNotBlank() },
                currentTime = p.optDouble("currentTime", 0.0),
                duration = p.optDouble("duration", 0.0),
                isFinished = p.optBoolean("isFinished", false),
                lastUpdate = p.optLong("lastUpdate", 0),
            )
        }.associateBy { if (it.episodeId == null) it.itemId else "${it.itemId}/${it.episodeId}" }
        progressCache = System.currentTimeMillis() to map
        return map
    }

    /** The server path of an item's cover. */
    fun coverPath(itemId: String) = "/api/items/$itemId/cover"

    /** A cover or track url as a player wants it: relative paths become absolute, with
     * the token in the query since the player has no headers. */
    fun resolve(context: Context, pathOrUrl: String): String =
        if (pathOrUrl.startsWith("/")) streamUrl(context, pathOrUrl) else pathOrUrl

    /** Start a playback session; the server's answer carries the session id, resume point and tracks. */
    fun openSession(context: Context, itemId: String, episodeId: String?): Session {
        val path = if (episodeId.isNullOrBlank()) "/api/items/$itemId/play" else "/api/items/$itemId/play/$episodeId"
        val body = JSONObject()
            .put("deviceInfo", JSONObject().put("clientName", "Ledgable").put("deviceId", LibraryHub.deviceName(context)))
            .put("supportedMimeTypes", JSONArray(listOf("audio/mpeg", "audio/mp4", "audio/aac", "audio/flac", "audio/ogg", "audio/x-m4b")))
            .put("mediaPlayer", "android")
        val json = parseJson(call(context, path, "POST", body))
        val tracks = json.optJSONArray("audioTracks")?.let { a ->
            (0 until a.length()).mapNotNull { i -> a.optJSONObject(i)?.let(::parseTrack) }
        } ?: emptyList()
        return Session(id = json.optString("id"), currentTime = json.optDouble("currentTime", 0.0), tracks = tracks)
    }

    /** Report listening: a mid-session sync, or the final close. */
    fun syncSession(context: Context, sessionId: String, currentTime: Double, timeListened: Double, duration: Double, close: Boolean) {
        val body = JSONObject().put("currentTime", currentTime).put("timeListened", timeListened).put("duration", duration)
        call(context, "/api/session/$sessionId/${if (close) "close" else "sync"}", "POST", body)
    }

    fun streamUrl(context: Context, contentUrl: String): String {
        val cfg = config(context) ?: return contentUrl
        val sep = if (contentUrl.contains('?')) '&' else '?'
        return "${cfg.url}$contentUrl${sep}token=${URLEncoder.encode(cfg.token, "UTF-8")}"
    }

    fun coverUrl(context: Context, itemId: String): String? {
        val cfg = config(context) ?: return null
        return "${cfg.url}/api/items/$itemId/cover?token=${URLEncoder.encode(cfg.token, "UTF-8")}"
    }

    /**
     * Fetch the ebook in its own format into managed storage and return the filename,
     * or null when there's no server or the download fails. With a known ebook file id
     * the exact file is asked for, else the item's ebook route.
     */
    fun downloadEbook(context: Context, item: Item): String? {
        val cfg = config(context) ?: return null
        val ext = item.ebookFormat.ifBlank { "epub" }.lowercase()
        val label = if (item.author.isBlank()) item.title else "${item.author} - ${item.title}"
        val base = label.replace(Regex("[\\\\/:*?\"<>|]"), "-")
            .replace(Regex("\\s+"), " ").trim().take(120)
        val name = "$base.$ext"
        val path = if (item.ebookIno.isNotBlank()) "/api/items/${item.id}/ebook/${item.ebookIno}"
        else "/api/items/${item.id}/ebook"
        val req = Request.Builder().url("${cfg.url}$path").header("Authorization", "Bearer ${cfg.token}").build()
        http.newCall(req).execute().use { r ->
            if (!r.isSuccessful) { Timber.w("abs ebook ${r.code}"); return null }
            val body = r.body ?: return null
            val stream = body.byteStream()
            val ok = BookshelfSource.writeInto(context, name) { stream.copyTo(it) }
            return if (ok) name else null
        }
    }

    fun clock(seconds: Double): String {
        val total = seconds.toLong().coerceAtLeast(0)
        val h = total / 3600; val m = (total % 3600) / 60
        return if (h > 0) "%d:%02d h".format(h, m) else "%d min".format(total / 60)
    }

    const val PAGE = 100
}
