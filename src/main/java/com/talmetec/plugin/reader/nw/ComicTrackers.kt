/*
 * Reads tracker settings from one private SharedPreferences file, searches three comic trackers,
 * and records reading progress. Each search and progress call reads its credentials fresh from
 * those prefs, builds a request, and sends it through the shared http helper, which returns a
 * JSONObject or throws TrackerException. Search results from each service's own JSON shape become
 * Hit rows. For Komga, progress looks up the matching book and marks it completed on the server;
 * for every provider it also writes the chapter to TrackerStore.
 */
package com.talmetec.plugin.reader.nw

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Comic trackers: Komga, Comic Vine and Metron. Komga gets the read position written back to the server; Comic Vine and
 * Metron are only searched, and progress against them is recorded locally.
 *
 * Credentials are kept in plain SharedPreferences.
 */
object ComicTrackers {

    /**
     * These keys identify a provider in Provider, Hit and bound.provider, and search and progress
     * compare against them.
     */
    const val KOMGA = "komga"
    const val COMICVINE = "comicvine"
    const val METRON = "metron"
    const val SUWAYOMI = "suwayomi"

    /**
     * Its message is shown as written, so every throw here uses wording meant for the user.
     */
    class TrackerException(message: String) : Exception(message)

    data class Provider(val key: String, val name: String)

    /** One search hit, normalised across all three trackers. */
    data class Hit(val provider: String, val remoteId: String, val title: String, val detail: String, val url: String, val total: Int)

    /**
     * Every credential and address setting below lives in this one file.
     */
    private const val PREFS = "ledger_tracker_prefs"

    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // ---- credentials ------------------------------------------------------------------------------------------------

    data class Komga(val base: String, val user: String, val pass: String)

    fun komga(ctx: Context): Komga? = prefs(ctx).run {
        val url = getString("komga_url", "").orEmpty().trim()
        if (url.isBlank()) null else Komga(
            url.let { (if (it.startsWith("http")) it else "https://$it").trimEnd('/') },
            getString("komga_user", "").orEmpty(), getString("komga_pass", "").orEmpty()
        )
    }

    /**
     * URL and user are trimmed but the password is stored exactly as typed; scheme and slash
     * cleanup happen later, in komga().
     */
    fun setKomga(ctx: Context, url: String, user: String, pass: String) =
        prefs(ctx).edit().putString("komga_url", url.trim()).putString("komga_user", user.trim()).putString("komga_pass", pass).apply()

    fun comicVineKey(ctx: Context): String = prefs(ctx).getString("comicvine_key", "").orEmpty().trim()
    fun setComicVineKey(ctx: Context, key: String) = prefs(ctx).edit().putString("comicvine_key", key.trim()).apply()

    data class Metron(val user: String, val pass: String)
    /**
     * Only a blank user makes this null; a blank password still yields a Metron value.
     */
    fun metron(ctx: Context): Metron? = prefs(ctx).run {
        val u = getString("metron_user", "").orEmpty().trim()
        if (u.isBlank()) null else Metron(u, getString("metron_pass", "").orEmpty())
    }
    fun setMetron(ctx: Context, user: String, pass: String) =
        prefs(ctx).edit().putString("metron_user", user.trim()).putString("metron_pass", pass).apply()

    /** Comic Vine's and Metron's addresses (settings; unset, their own sites). */
    fun comicVineUrl(ctx: Context): String = prefs(ctx).getString("comicvine_url", "").orEmpty().trim().trimEnd('/').ifBlank { "https://comicvine.gamespot.com" }
    /**
     * Trailing slashes are trimmed so the paths appended later, which start with "/", don't double
     * up.
     */
    fun metronUrl(ctx: Context): String = prefs(ctx).getString("metron_url", "").orEmpty().trim().trimEnd('/').ifBlank { "https://metron.cloud" }

    /** The trackers with credentials present. */
    fun providers(ctx: Context): List<Provider> = listOfNotNull(
        komga(ctx)?.let { Provider(KOMGA, "Komga") },
        comicVineKey(ctx).takeIf { it.isNotBlank() }?.let { Provider(COMICVINE, "Comic Vine") },
        metron(ctx)?.let { Provider(METRON, "Metron") }
    )

    /**
     * An unrecognised key is returned unchanged as its display name.
     */
    fun providerName(key: String): String = when (key) {
        KOMGA -> "Komga"; COMICVINE -> "Comic Vine"; METRON -> "Metron"; else -> key
    }

    // ---- HTTP ---------------------------------------------------------------------------------------------------------

    private fun http(
        url: String, method: String = "GET",
        basic: Pair<String, String>? = null, body: String? = null, ua: String? = null
    ): JSONObject {
        // Builds the whole request before anything is read: method, headers, auth, and then the
        // body, whose write opens the connection.
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 20_000; readTimeout = 30_000
            // The JDK's connection (not Android's) refuses PATCH by name; its method field still sends it.
            runCatching { requestMethod = method }.onFailure { HttpURLConnection::class.java.getDeclaredField("method").apply { isAccessible = true }.set(this, method) }
            // The Accept header asks for JSON whatever the method.
            setRequestProperty("Accept", "application/json")
            ua?.let { setRequestProperty("User-Agent", it) }
            basic?.let {
                // NO_WRAP keeps the token on one line, since a line break would split the header.
                val token = Base64.encodeToString("${it.first}:${it.second}".toByteArray(), Base64.NO_WRAP)
                setRequestProperty("Authorization", "Basic $token")
            }
            if (body != null) {
                doOutput = true
                setRequestProperty("Content-Type", "application/json")
                // The body is written last because headers can't be changed once the output stream
                // is open.
                outputStream.use { it.write(body.toByteArray()) }
            }
        }
        // disconnect runs after the block whether it succeeded or threw; getOrElse then rethrows
        // the captured error to the caller.
        return conn.runCatching {
            val code = responseCode
            // Auth failures are reported before any body is read, with a message that points to
            // the settings.
            if (code == 401 || code == 403) throw TrackerException("That tracker wants a sign-in — check its details under Trackers.")
            // Reads the error stream for 4xx/5xx replies; if the stream is null, the text becomes
            // empty instead of failing.
            val text = (if (code < 400) inputStream else errorStream)?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            // Any other error status becomes a TrackerException that carries only the numeric
            // code.
            if (code >= 400) throw TrackerException("The tracker answered $code.")
            // A body that isn't JSON counts as an empty answer.
            if (text.isBlank()) JSONObject() else runCatching { JSONObject(text) }.getOrDefault(JSONObject())
        }.also { conn.disconnect() }.getOrElse { throw it }
    }

    /**
     * Form-encodes a query value, so a space becomes "+" and "&" becomes "%26".
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    // ---- search -------------------------------------------------------------------------------------------------------

    fun search(ctx: Context, provider: String, query: String): List<Hit> = when (provider) {
        // The key is checked before any request is made, so a missing key never reaches the
        // network.
        COMICVINE -> {
            val key = comicVineKey(ctx)
            if (key.isBlank()) throw TrackerException("Comic Vine needs an API key.")
            val res = http(
                "${comicVineUrl(ctx)}/api/search/?api_key=$key&format=json&resources=volume&limit=20" +
                    "&field_list=id,name,start_year,publisher,count_of_issues,site_detail_url&query=${enc(query)}",
                ua = "Ledgable/1.0 (comic tracker)"
            ).optJSONArray("results") ?: JSONArray()
            (0 until res.length()).map { i ->
                val o = res.getJSONObject(i)
                // The detail drops blank parts and joins the rest, e.g. publisher "P", year "1990"
                // and 30 issues give "P · 1990 · 30 issues".
                Hit(COMICVINE, o.optString("id"), o.optString("name"),
                    listOf(o.optJSONObject("publisher")?.optString("name").orEmpty(), o.optString("start_year"),
                        "${o.optInt("count_of_issues")} issues").filter { it.isNotBlank() }.joinToString(" · "),
                    o.optString("site_detail_url"), o.optInt("count_of_issues"))
            }
        }
        METRON -> {
            // Unlike Comic Vine, Metron is sent the stored user and password as Basic auth.
            val m = metron(ctx) ?: throw TrackerException("Metron needs a sign-in.")
            val res = http("${metronUrl(ctx)}/api/series/?name=${enc(query)}", basic = m.user to m.pass,
                ua = "Ledgable/1.0 (comic tracker)").optJSONArray("results") ?: JSONArray()
            (0 until res.length()).map { i ->
                val o = res.getJSONObject(i)
                // Uses the "series" field when present and falls back to "name".
                val name = o.optString("series").ifBlank { o.optString("name") }
                Hit(METRON, o.optString("id"), name,
                    listOf(o.optString("year_began"), "${o.optInt("issue_count")} issues")
                        .filter { it.isNotBlank() && it != "0" }.joinToString(" · "),
                    metronUrl(ctx) + "/series/" + o.optString("id"), o.optInt("issue_count"))
            }
        }
        KOMGA -> {
            val k = komga(ctx) ?: throw TrackerException("Komga isn't set up.")
            // size=20 caps a Komga search at twenty series, matching Comic Vine's limit.
            val res = http("${k.base}/api/v1/series?search=${enc(query)}&size=20", basic = k.user to k.pass)
                .optJSONArray("content") ?: JSONArray()
            (0 until res.length()).map { i ->
                val o = res.getJSONObject(i)
                val meta = o.optJSONObject("metadata") ?: JSONObject()
                // The total for a Komga hit is its booksCount.
                Hit(KOMGA, o.optString("id"), o.optString("name"),
                    listOf(meta.optString("publisher"), "${o.optInt("booksCount")} books").filter { it.isNotBlank() }.joinToString(" · "),
                    k.base + "/series/" + o.optString("id"), o.optInt("booksCount"))
            }
        }
        else -> throw TrackerException("Unknown tracker.")
    }

    // ---- progress -----------------------------------------------------------------------------------------------------

    /**
     * Record progress through a bound title. Komga marks the matching book read on the server; the other trackers only
     * record it locally. Returns a one-line summary.
     */
    fun progress(ctx: Context, folder: String, bound: TrackerBridge.Bound, chapter: Float, chapterName: String): String {
        // Whole chapters print without a decimal: 12.0 gives "12" and 12.5 gives "12.5".
        val num = if (chapter % 1f == 0f) chapter.toInt().toString() else chapter.toString()
        if (bound.provider == KOMGA) {
            val k = komga(ctx) ?: throw TrackerException("Komga isn't set up.")
            // Find the issue that carries this number — or failing that, line the chapter name up with a book name.
            val books = http("${k.base}/api/v1/series/${bound.remoteId}/books?size=1000&sort=metadata.numberSort",
                basic = k.user to k.pass).optJSONArray("content") ?: JSONArray()
            // Stays null if neither the number pass nor the name pass finds a book.
            var bookId: String? = null
            for (i in 0 until books.length()) {
                val b = books.getJSONObject(i)
                // Prefers the metadata number string and falls back to a top-level number. A book
                // with neither gets -1.0, so it can't match an ordinary chapter number.
                val number = b.optJSONObject("metadata")?.optString("number")?.toFloatOrNull()
                    ?: b.optDouble("number", -1.0).toFloat()
                // Exact float equality: a metadata number of "12" matches chapter 12.0, but "12a"
                // parses to null and drops to the fallback.
                if (number == chapter) { bookId = b.optString("id"); break }
            }
            // The name pass runs only when no number matched and a chapter name was given.
            if (bookId == null && chapterName.isNotBlank()) {
                for (i in 0 until books.length()) {
                    val b = books.getJSONObject(i)
                    // The text after the last dot is cut from both sides and compared without
                    // regard to case, so "Issue 12.cbz" matches "issue 12.CBZ".
                    if (b.optString("name").substringBeforeLast('.').equals(chapterName.substringBeforeLast('.'), ignoreCase = true)) {
                        bookId = b.optString("id"); break
                    }
                }
            }
            if (bookId != null)
                // PATCH can go through the reflection route in http when the connection rejects
                // the method name.
                http("${k.base}/api/v1/books/$bookId/read-progress", "PATCH", basic = k.user to k.pass, body = "{\"completed\":true}")
            // The local record is written even when no server book matched, so local progress
            // still advances.
            TrackerStore.recordProgress(ctx, folder, chapter)
            return "📈 Komga · ${bound.title} · #$num" + if (bookId != null) " read" else " (no matching book on the server)"
        }
        // Other trackers: progress is only recorded locally.
        TrackerStore.recordProgress(ctx, folder, chapter)
        // The "/total" suffix is shown only when the bound title has a positive total, e.g.
        // "#7/30"; otherwise just "#7".
        val tail = if (bound.total > 0) "/${bound.total}" else ""
        return "📈 ${providerName(bound.provider)} · ${bound.title} · #$num$tail"
    }
}
