// A small replacement for a Suwayomi server's GraphQL endpoint (`/api/graphql`), for the operations the
// app's TrackerBridge, SuwayomiSources and ComicSeriesStore send: sources, a source's series search,
// the library flag, a series with its chapters, the download queue, the trackers with their sign-in,
// tracker search, binding a series to a tracker and the read progress pushed to a binding. It keeps
// what it is sent (signed-in trackers, track records with their last chapter read, the library,
// queued downloads) and asks for the Basic login it was made with. Started on a free loopback port
// by the tests.
package suwayomi

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

class SuwayomiServer(private val user: String = "reader", private val password: String = "secret") : Closeable {

    class Source(val id: String, val name: String, val lang: String)
    class Manga(val id: Int, val title: String, val sourceId: String, val chapters: List<Pair<String, Float>>, var inLibrary: Boolean = false)
    /** A tracker; one with an [authUrl] signs in on the provider's web page. */
    class Tracker(val id: Int, val name: String, var loggedIn: Boolean = false, val authUrl: String = "")
    /** A tracker's title that searches find. */
    class Remote(val trackerId: Int, val remoteId: String, val title: String, val totalChapters: Int)
    class Record(val id: Int, val mangaId: Int, val trackerId: Int, val remoteId: String, var lastChapterRead: Double = 0.0)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val sources = mutableListOf<Source>()
    val mangas = mutableListOf<Manga>()
    val trackers = mutableListOf<Tracker>()
    val remotes = mutableListOf<Remote>()
    val records = mutableListOf<Record>()
    val downloads = mutableListOf<Int>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/graphql") { ex ->
            val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            val sent = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val (code, body) = synchronized(this) {
                if (ex.requestHeaders.getFirst("Authorization") != login) 401 to ""
                else runCatching { JSONObject(sent) }.getOrNull()
                    ?.let { 200 to answer(it.optString("query"), it.optJSONObject("variables") ?: JSONObject()).toString() }
                    ?: (400 to "")
            }
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
            ex.close()
        }
        server.start()
    }

    private fun nodes(list: List<JSONObject>) = JSONObject().put("nodes", JSONArray(list))

    private fun manga(m: Manga) = JSONObject().put("id", m.id).put("title", m.title).put("inLibrary", m.inLibrary).put("thumbnailUrl", "")

    private fun record(r: Record) = JSONObject().put("trackRecord", JSONObject().put("id", r.id))

    /** The data answering [q]: the operation is the first field the query names. */
    private fun answer(q: String, v: JSONObject): JSONObject {
        // Every listed field is sent whatever the query selects, whereas a GraphQL server returns
        // only the fields a query asks for.
        val data = JSONObject()
        fun has(op: String) = Regex("\\b$op\\b").containsMatchIn(q)
        // Only one branch answers: the first in this order whose name appears as a whole word
        // anywhere in the query. A GraphQL server instead resolves every root field selected, and
        // gives an errors list for an unknown field where this stub returns empty data.
        when {
            has("fetchSourceManga") -> {
                val words = v.optString("q").lowercase()
                val found = mangas.filter { it.sourceId == v.optString("src") && (v.isNull("q") || words in it.title.lowercase()) }
                data.put("fetchSourceManga", JSONObject().put("hasNextPage", false).put("mangas", JSONArray(found.map(::manga))))
            }
            has("sources") -> data.put("sources", nodes(sources.map {
                JSONObject().put("id", it.id).put("name", it.name).put("lang", it.lang).put("supportsLatest", true) }))
            has("updateManga") -> mangas.firstOrNull { it.id == v.optInt("id") }?.let {
                it.inLibrary = true; data.put("updateManga", JSONObject().put("manga", JSONObject().put("id", it.id))) }
            has("fetchChapters") -> data.put("fetchChapters", JSONObject().put("chapters", JSONArray(
                mangas.firstOrNull { it.id == v.optInt("id") }?.chapters.orEmpty().mapIndexed { i, (name, n) ->
                    JSONObject().put("id", v.optInt("id") * 1000 + i).put("name", name).put("chapterNumber", n.toDouble())
                        .put("isDownloaded", (v.optInt("id") * 1000 + i) in downloads).put("sourceOrder", i) })))
            // A queued id counts as downloaded at once in fetchChapters, while the real server
            // marks a chapter downloaded only after fetching it.
            has("enqueueChapterDownloads") -> v.optJSONArray("ids")?.let { ids ->
                (0 until ids.length()).forEach { downloads.add(ids.getInt(it)) }
                data.put("enqueueChapterDownloads", JSONObject().put("downloadStatus", JSONObject().put("state", "STARTED"))) }
            has("manga") -> mangas.firstOrNull { it.id == v.optInt("id") }?.let { m ->
                val src = sources.firstOrNull { it.id == m.sourceId }
                // Description, author, artist, genre and status are fixed values here, not the
                // series' own metadata as the real server returns.
                data.put("manga", manga(m).put("description", "").put("author", "").put("artist", "").put("genre", JSONArray())
                    .put("status", "ONGOING").put("realUrl", "$url/manga/${m.id}")
                    .put("source", JSONObject().put("name", src?.name.orEmpty()).put("lang", src?.lang.orEmpty()))
                    .put("chapters", nodes(m.chapters.map { JSONObject().put("name", it.first).put("chapterNumber", it.second.toDouble()) })))
            }
            has("loginTrackerCredentials") || has("loginTrackerOAuth") -> {
                val op = if (has("loginTrackerOAuth")) "loginTrackerOAuth" else "loginTrackerCredentials"
                // Sign-in only checks that the variables are non-blank; no tracker provider is
                // contacted, unlike on the real server.
                val t = trackers.firstOrNull { it.id == v.optInt("id") }
                // A credential sign-in needs a user name and a password; an OAuth one a callback address.
                t?.loggedIn = t != null && (if (op == "loginTrackerOAuth") v.optString("cb").isNotBlank() else v.optString("u").isNotBlank() && v.optString("p").isNotBlank())
                data.put(op, JSONObject().put("isLoggedIn", t?.loggedIn == true))
            }
            has("logoutTracker") -> trackers.firstOrNull { it.id == v.optInt("id") }?.let {
                it.loggedIn = false; data.put("logoutTracker", JSONObject().put("isLoggedIn", false)) }
            has("trackers") -> data.put("trackers", nodes(trackers.map {
                JSONObject().put("id", it.id).put("name", it.name).put("isLoggedIn", it.loggedIn).put("authUrl", it.authUrl).put("icon", "") }))
            has("searchTracker") -> {
                val words = v.optString("q").lowercase()
                data.put("searchTracker", JSONObject().put("trackSearches", JSONArray(
                    remotes.filter { it.trackerId == v.optInt("id") && words in it.title.lowercase() && trackers.any { t -> t.id == it.trackerId && t.loggedIn } }
                        .map { JSONObject().put("remoteId", it.remoteId).put("title", it.title).put("totalChapters", it.totalChapters)
                            .put("summary", "").put("trackingUrl", "$url/track/${it.remoteId}") })))
            }
            has("bindTrack") -> {
                val r = Record(records.size + 1, v.optInt("m"), v.optInt("t"), v.optString("r"))
                if (mangas.any { it.id == r.mangaId } && trackers.any { it.id == r.trackerId && it.loggedIn }) {
                    records.add(r); data.put("bindTrack", record(r))
                }
            }
            has("updateTrack") -> records.firstOrNull { it.id == v.optInt("id") }?.let {
                it.lastChapterRead = v.optDouble("c", it.lastChapterRead); data.put("updateTrack", record(it)) }
            has("unbindTrack") -> records.firstOrNull { it.id == v.optInt("id") }?.let {
                records.remove(it); data.put("unbindTrack", record(it)) }
            has("trackRecords") -> data.put("trackRecords", nodes(records.map {
                JSONObject().put("id", it.id).put("lastChapterRead", it.lastChapterRead) }))
        }
        return JSONObject().put("data", data)
    }

    override fun close() = server.stop(0)
}
