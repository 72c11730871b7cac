package com.talmetec.plugin.reader.nw

import android.content.Context
import android.util.Base64
import com.talmetec.plugin.reader.ui.OpdsCatalog
import org.json.JSONObject
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL

/**
 * All network calls here go through HttpURLConnection and block until the reply arrives. They must
 * run off the Android main thread.
 */
object TrackerBridge {

    private const val PREFS = "ledger_tracker_prefs"
    /**
     * Mode 0 is MODE_PRIVATE, so only this app can read these prefs, including the stored tracker
     * password.
     */
    private fun prefs(ctx: Context) = ctx.getSharedPreferences(PREFS, 0)

    /** Find the Suwayomi server: a dedicated server URL if set, else derived from the
     *  OPDS catalog URL (…/api/opds → site root), reusing its credentials. */
    fun server(ctx: Context): Server? {
        val p = prefs(ctx)
        val dedicated = p.getString("tracker_url", "")?.trim().orEmpty()
        if (dedicated.isNotBlank())
            return Server(withScheme(dedicated).trimEnd('/'), p.getString("tracker_user", "").orEmpty(),
                p.getString("tracker_pass", "").orEmpty())
        val cat = OpdsCatalog.config(ctx) ?: return null
        val base = runCatching { URL(cat.url) }.getOrNull() ?: return null
        if (!cat.url.contains("/api/opds")) return null
        return Server("${base.protocol}://${base.authority}", cat.user, cat.pass)
    }

    /**
     * The URL and user are trimmed but the password is stored exactly as typed, since spaces may
     * belong to it.
     */
    fun setServer(ctx: Context, url: String, user: String, pass: String) =
        prefs(ctx).edit().putString("tracker_url", url.trim())
            .putString("tracker_user", user.trim()).putString("tracker_pass", pass).apply()

    private fun withScheme(u: String) =
        if (u.startsWith("http://") || u.startsWith("https://")) u else "https://$u"

    // OAuth pendiente: tracker que vamos a conectar y volvemos del sign-in (deep link).
    fun setPendingLogin(ctx: Context, trackerId: Int) =
        prefs(ctx).edit().putInt("tracker_pending_login", trackerId).apply()
    /**
     * 0 means no sign-in is pending.
     */
    fun pendingLogin(ctx: Context) = prefs(ctx).getInt("tracker_pending_login", 0)
    fun clearPendingLogin(ctx: Context) = prefs(ctx).edit().remove("tracker_pending_login").apply()

    /** Callback de OAuth de Suwayomi (tachiyomi://, o su página /tracker-oauth). */
    fun isOAuthCallback(url: String) =
        url.startsWith("tachiyomi://") || url.startsWith("https://suwayomi.org/tracker-oauth")

    data class Server(val base: String, val user: String, val pass: String)

    class TrackerException(message: String) : Exception(message)

    /** GraphQL call against the Suwayomi server (Basic auth). */
    internal fun gql(srv: Server, query: String, variables: JSONObject = JSONObject()): JSONObject {
        val conn = URL("${srv.base}/api/graphql").openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 20000
            conn.readTimeout = 40000
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            // With both the user and the password blank, no Authorization header is sent at all.
            if (srv.user.isNotBlank() || srv.pass.isNotBlank())
                conn.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString("${srv.user}:${srv.pass}".toByteArray(), Base64.NO_WRAP))
            conn.outputStream.use { it.write(JSONObject().put("query", query).put("variables", variables)
                .toString().toByteArray()) }
            val code = conn.responseCode
            // Auth failures get their own message. Any other status of 400 or more fails with just the
            // code.
            if (code == 401 || code == 403) throw TrackerException("Suwayomi wants a sign-in — check the server's user and password.")
            val body = (if (code < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (code >= 400) throw TrackerException("Suwayomi answered $code.")
            val o = JSONObject(body)
            val errs = o.optJSONArray("errors")
            // Only the first GraphQL error's message is surfaced. A reply without "data" yields an
            // empty object, so callers see missing fields rather than an exception.
            if (errs != null && errs.length() > 0)
                throw TrackerException(errs.getJSONObject(0).optString("message", "Suwayomi error"))
            return o.optJSONObject("data") ?: JSONObject()
        } finally { conn.disconnect() }
    }

    data class Tracker(val id: Int, val name: String, val loggedIn: Boolean, val authUrl: String, val icon: String)

    fun trackers(srv: Server): List<Tracker> {
        val nodes = gql(srv, "{ trackers { nodes { id name isLoggedIn authUrl icon } } }")
            .optJSONObject("trackers")?.optJSONArray("nodes") ?: return emptyList()
        return (0 until nodes.length()).map { val n = nodes.getJSONObject(it)
            Tracker(n.optInt("id"), n.optString("name"), n.optBoolean("isLoggedIn"),
                n.optString("authUrl"), n.optString("icon")) }
    }

    /** OAuth sign-in: hands the callback URL of the provider's redirect back to Suwayomi. */
    fun loginOAuth(srv: Server, trackerId: Int, callbackUrl: String): Boolean {
        val d = gql(srv, "mutation(\$id: Int!, \$cb: String!) { loginTrackerOAuth(input: " +
            "{ trackerId: \$id, callbackUrl: \$cb }) { isLoggedIn } }",
            JSONObject().put("id", trackerId).put("cb", callbackUrl))
        // This is false both when the server says so and when the field is absent.
        return d.optJSONObject("loginTrackerOAuth")?.optBoolean("isLoggedIn") == true
    }

    /** Credential sign-in (username and password). */
    fun loginCredentials(srv: Server, trackerId: Int, user: String, pass: String): Boolean {
        val d = gql(srv, "mutation(\$id: Int!, \$u: String!, \$p: String!) { loginTrackerCredentials(input: " +
            "{ trackerId: \$id, username: \$u, password: \$p }) { isLoggedIn } }",
            JSONObject().put("id", trackerId).put("u", user).put("p", pass))
        return d.optJSONObject("loginTrackerCredentials")?.optBoolean("isLoggedIn") == true
    }

    fun logout(srv: Server, trackerId: Int) {
        gql(srv, "mutation(\$id: Int!) { logoutTracker(input: { trackerId: \$id }) { isLoggedIn } }",
            JSONObject().put("id", trackerId))
    }

    /** Source a folder was stored under: the first path segment "Name (lang)" → (name, lang). */
    fun sourceOf(folder: String): Pair<String, String>? {
        val seg = folder.split("/").firstOrNull()?.trim().orEmpty()
        // "MangaDex (en)/One Piece" gives ("MangaDex", "en"). The lazy group drops the space
        // before the parenthesis, and lang is lowercased. A first segment with no "(lang)" suffix
        // gives null.
        val m = Regex("""^(.*?)\s*\(([A-Za-z-]+)\)$""").find(seg) ?: return null
        return m.groupValues[1].trim() to m.groupValues[2].lowercase()
    }

    /** Series name from a folder "Source (lang)/Series Name[/…]". */
    fun seriesOf(folder: String): String = folder.split("/").getOrNull(1)?.trim().orEmpty()

    /** Real Suwayomi source id for a (name, lang) pair, from the server's catalog. */
    internal fun sourceId(srv: Server, name: String, lang: String): String? {
        val nodes = gql(srv, "{ sources { nodes { id name lang } } }").optJSONObject("sources")
            ?.optJSONArray("nodes") ?: return null
        // A case-insensitive match on both name and lang returns at once. Otherwise the first
        // source whose name matches with spaces ignored is kept ("Manga Dex" vs "MangaDex"), with
        // the lang required to match unless "all" was asked for.
        var fallback: String? = null
        for (i in 0 until nodes.length()) {
            val s = nodes.getJSONObject(i)
            val n = s.optString("name"); val l = s.optString("lang")
            if (n.equals(name, true) && l.equals(lang, true)) return s.optString("id")
            if (fallback == null && n.replace(" ", "").equals(name.replace(" ", ""), true) &&
                (l.equals(lang, true) || lang == "all")) fallback = s.optString("id")
        }
        return fallback
    }

    /** Resolve a series in its own source to a Suwayomi manga id (adding it to the library).
     *  Searches by series name, picks an exact normalized-title match (else first result). */
    fun libraryManga(srv: Server, folder: String): Pair<Int, String>? {
        val src = sourceOf(folder) ?: return null
        val series = seriesOf(folder)
        if (series.isBlank()) return null
        val sid = sourceId(srv, src.first, src.second) ?: return null
        // Search the series in Suwayomi's source.
        val mangas = gql(srv, "mutation(\$src: LongString!, \$q: String!) { " +
            "fetchSourceManga(input: { source: \$src, type: SEARCH, query: \$q, page: 1 }) " +
            "{ mangas { id title inLibrary } } }", JSONObject().put("src", sid).put("q", series))
            .optJSONObject("fetchSourceManga")?.optJSONArray("mangas") ?: return null
        if (mangas.length() == 0) return null
        // Lowercases and turns every run of non-alphanumerics into one space: "One-Piece!" becomes
        // "one piece". Characters outside a-z and 0-9 are removed entirely.
        fun norm(s: String) = s.lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()
        // The first search result is the default when no title matches exactly.
        var picked = mangas.getJSONObject(0)
        for (i in 0 until mangas.length()) {
            val m = mangas.getJSONObject(i)
            if (norm(m.optString("title")) == norm(series)) { picked = m; break }
        }
        val mid = picked.optInt("id")
        // A manga not already in the library is added, so later track binds have a library entry
        // to attach to.
        if (!picked.optBoolean("inLibrary"))
            gql(srv, "mutation(\$id: Int!) { updateManga(input: { id: \$id, patch: { inLibrary: true } }) { manga { id } } }",
                JSONObject().put("id", mid))
        return mid to picked.optString("title")
    }

    /** Resolve a tracked series to a Suwayomi manga id.
     *  • Plugin-stored series ("Source (lang)/Series") → [libraryManga] via their source.
     *  • Otherwise → search the series name in up to four English sources of the server
     *    and take the first normalized-title match. */
    fun findSeries(srv: Server, folder: String): Pair<Int, String>? {
        if (sourceOf(folder) != null) return libraryManga(srv, folder)
        val name = folder.substringAfterLast('/').trim()
        if (name.isBlank()) return null
        fun norm(s: String) = s.lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()

        // Buscar la serie en fuentes ONLINE y, si coincide el título, usar ESE manga de Suwayomi.
        // Una búsqueda fallida en una fuente cuenta como sin resultados.
        val sources = SuwayomiSources.sources(srv)
            .filter { it.lang == "en" }.take(4)
        for (src in sources) {
            val hit = runCatching { SuwayomiSources.browse(srv, src.id, "SEARCH", name, 1).first }
                .getOrNull().orEmpty()
                .firstOrNull { norm(it.title) == norm(name) } ?: continue
            return hit.id to hit.title
        }
        return null
    }

    data class Hit(val remoteId: String, val title: String, val totalChapters: Int, val summary: String, val url: String)

    /** Search a tracker's site for a title. */
    fun search(srv: Server, trackerId: Int, query: String): List<Hit> {
        val nodes = gql(srv, "query(\$id: Int!, \$q: String!) { searchTracker(input: { " +
            "trackerId: \$id, query: \$q }) { trackSearches { remoteId title totalChapters summary trackingUrl } } }",
            JSONObject().put("id", trackerId).put("q", query))
            .optJSONObject("searchTracker")?.optJSONArray("trackSearches") ?: return emptyList()
        return (0 until nodes.length()).map { val n = nodes.getJSONObject(it)
            Hit(n.optString("remoteId"), n.optString("title"), n.optInt("totalChapters"),
                n.optString("summary"), n.optString("trackingUrl")) }
    }

    /** Link the local manga to a tracker record. Returns the new record id. */
    fun bind(srv: Server, mangaId: Int, trackerId: Int, remoteId: String): Int? {
        val r = gql(srv, "mutation(\$m: Int!, \$t: Int!, \$r: LongString!) { bindTrack(input: { " +
            "mangaId: \$m, trackerId: \$t, remoteId: \$r }) { trackRecord { id } } }",
            JSONObject().put("m", mangaId).put("t", trackerId).put("r", remoteId))
        // A missing record or an id of 0 comes back as null.
        return r.optJSONObject("bindTrack")?.optJSONObject("trackRecord")?.optInt("id")?.takeIf { it > 0 }
    }

    /** Push [chapter] to a record only if the remote progress is behind it.
     *  Returns the remote's chapter afterwards (so the caller can reflect real progress). */
    fun progress(srv: Server, recordId: Int, chapter: Float): Float {
        // All track records are fetched and scanned for this id. An unknown id leaves last at 0,
        // so any positive chapter gets pushed.
        val cur = gql(srv, "{ trackRecords { nodes { id lastChapterRead } } }")
            .optJSONObject("trackRecords")?.optJSONArray("nodes")
        var last = 0f
        for (i in 0 until (cur?.length() ?: 0)) {
            val r = cur!!.getJSONObject(i); if (r.optInt("id") == recordId) last = r.optDouble("lastChapterRead", 0.0).toFloat()
        }
        // Remote progress is never lowered: with the remote at 12.5 and chapter 12, nothing is
        // sent and 12.5 is returned.
        if (chapter <= last) return last
        gql(srv, "mutation(\$id: Int!, \$c: Float!) { updateTrack(input: { recordId: \$id, " +
            "lastChapterRead: \$c }) { trackRecord { id } } }",
            JSONObject().put("id", recordId).put("c", chapter))
        return chapter
    }

    fun unbind(srv: Server, recordId: Int) {
        // Failures are logged and swallowed. deleteRemoteTrack is false, so the entry on the
        // tracker site stays.
        runCatching { gql(srv, "mutation(\$id: Int!) { unbindTrack(input: { recordId: \$id, " +
            "deleteRemoteTrack: false }) { trackRecord { id } } }", JSONObject().put("id", recordId)) }
            .onFailure { Timber.w(it, "TrackerBridge: unbind failed") }
    }

    /** Parse a decimal chapter number from a file name ("…Ch.12.5…"), else index+1. */
    fun chapterNumber(name: String, siblingIndex: Int): Float {
        // Everything after the last dot is dropped, so names should carry an extension. "Vol.2
        // Ch.12.5.cbz" becomes "Vol.2 Ch.12.5", which reads as 12.5.
        val base = name.substringBeforeLast('.')
        val pats = listOf(
            Regex("""(?i)\bch(?:apter)?\.?\s*(\d+(?:\.\d+)?)"""),
            Regex("""(?i)#\s*(\d+(?:\.\d+)?)"""),
            Regex("""(?i)\bpart\s*(\d+(?:\.\d+)?)"""),
            Regex("""(?i)\bepisode\s*(\d+(?:\.\d+)?)"""),
            Regex("""(?i)(?:^|\s)(\d+(?:\.\d+)?)\s*$""")
        )
        // Patterns are tried in order and the first match wins, so "Ch." beats a trailing number.
        // The last pattern catches names like "Series 07", which gives 7.
        for (p in pats) p.find(base)?.let { return it.groupValues[1].toFloatOrNull() ?: (siblingIndex + 1).toFloat() }
        // siblingIndex is zero-based, so the third file with no number becomes chapter 3.
        return (siblingIndex + 1).toFloat()
    }

    data class Bound(
        val recordId: Int,
        val trackerId: Int,
        val trackerName: String,
        // Suwayomi-side.
        val mangaId: Int,
        val title: String,
        val remoteUrl: String,
        val provider: String = "suwayomi",
        val remoteId: String = "",
        val lastChapter: Float = 0f,
        val total: Int = 0,
    )
}
