// A small replacement for an Audiobookshelf server, for the calls the app's Audiobookshelf client
// makes: status, login (a fresh token each time), libraries, a library's items, an item, the user's
// media progress, play sessions with their syncs, search and an item's ebook file. It keeps what it is sent and answers from it.
// Started on a free loopback port by the tests.
package abs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.util.UUID

class AbsServer(private val user: String = "reader", private val password: String = "secret") : Closeable {

    class Book(val id: String, val title: String, val author: String, val duration: Double, val ebook: String? = null, val chapters: List<String> = emptyList())

    /** An answer: status code and JSON body. */
    class Answer(val code: Int, val body: String = "")

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val books = mutableListOf<Book>()
    val tokens = mutableSetOf<String>()
    val logins = mutableListOf<String>()
    /** Session id -> (item id, last synced time). */
    val sessions = mutableMapOf<String, Pair<String, Double>>()
    /** Item id -> current time. */
    val progress = mutableMapOf<String, Double>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { ex ->
            val sent = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val a = synchronized(this) { answer(ex.requestMethod, ex.requestURI.path, ex.requestHeaders.getFirst("Authorization"), sent,
                ex.requestURI.query.orEmpty().split('&').firstOrNull { it.startsWith("q=") }?.let { java.net.URLDecoder.decode(it.removePrefix("q="), "UTF-8") }.orEmpty()) }
            val bytes = a.body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(a.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
            ex.close()
        }
        server.start()
    }

    /** A book of one audio file, told in [chapters] of equal length. */
    fun addBook(title: String, author: String, duration: Double = 3600.0, ebook: String? = null, chapters: List<String> = emptyList()) =
        Book("li_${books.size + 1}", title, author, duration, ebook, chapters).also { books.add(it) }

    /** Makes every token given so far stale, as a server restart does. */
    fun expireTokens() = tokens.clear()

    private fun json(o: Any) = Answer(200, o.toString())

    private fun item(b: Book) = JSONObject().put("id", b.id).put("mediaType", "book").put("media", JSONObject()
        .put("duration", b.duration).put("numAudioFiles", 1).put("numTracks", 1)
        .put("metadata", JSONObject().put("title", b.title).put("authorName", b.author))
        .put("tracks", JSONArray().put(JSONObject().put("index", 1).put("startOffset", 0).put("duration", b.duration)
            .put("contentUrl", "/s/item/${b.id}/audio.mp3").put("title", "audio.mp3")))
        .put("chapters", JSONArray(b.chapters.mapIndexed { i, t -> val n = b.duration / b.chapters.size
            JSONObject().put("id", i).put("start", i * n).put("end", (i + 1) * n).put("title", t) }))
        .apply { if (b.ebook != null) put("ebookFile", JSONObject().put("ino", "ino_${b.id}").put("ebookFormat", "epub")) })

    private fun answer(method: String, path: String, auth: String?, sent: String, query: String): Answer {
        val body = if (sent.isBlank()) JSONObject() else JSONObject(sent)
        if (path == "/status") return json(JSONObject().put("isInit", true))
        if (path == "/login" && method == "POST") {
            if (body.optString("username") != user || body.optString("password") != password) return Answer(401)
            val token = UUID.randomUUID().toString()
            tokens.add(token); logins.add(token)
            return json(JSONObject().put("user", JSONObject().put("username", user).put("accessToken", token)))
        }
        if (auth?.removePrefix("Bearer ") !in tokens) return Answer(401)
        val itemId = Regex("^/api/items/([^/]+)").find(path)?.groupValues?.get(1)
        return when {
            // Only the single library lib1 is ever listed, and only its items and search paths
            // answer. A real Audiobookshelf server lists the libraries it actually holds.
            path == "/api/libraries" -> json(JSONObject().put("libraries", JSONArray().put(JSONObject().put("id", "lib1").put("name", "Audiobooks").put("mediaType", "book"))))
            path == "/api/libraries/lib1/items" -> json(JSONObject().put("results", JSONArray(books.map(::item))).put("total", books.size))
            path == "/api/libraries/lib1/search" -> json(JSONObject().put("book", JSONArray(books.filter { b -> listOf(b.title, b.author).any { it.contains(query, true) } }
                .map { JSONObject().put("libraryItem", item(it)) })))
            // isFinished is always false and lastUpdate is the time of the request, while a real
            // server reports whether the book was finished and when its progress last changed.
            path == "/api/me" -> json(JSONObject().put("mediaProgress", JSONArray(progress.map { (id, t) ->
                JSONObject().put("libraryItemId", id).put("currentTime", t).put("duration", books.first { it.id == id }.duration)
                    .put("isFinished", false).put("lastUpdate", System.currentTimeMillis()) })))
            itemId != null && path.endsWith("/play") -> {
                val b = books.first { it.id == itemId }
                val sid = "ses_${sessions.size + 1}"
                sessions[sid] = itemId to (progress[itemId] ?: 0.0)
                json(item(b).getJSONObject("media").let { m -> JSONObject().put("id", sid).put("currentTime", progress[itemId] ?: 0.0).put("audioTracks", m.getJSONArray("tracks")) })
            }
            itemId != null && path.endsWith("/ebook/ino_$itemId") -> books.firstOrNull { it.id == itemId }?.ebook?.let { Answer(200, it) } ?: Answer(404)
            itemId != null -> books.firstOrNull { it.id == itemId }?.let { json(item(it)) } ?: Answer(404)
            path.startsWith("/api/session/") -> {
                val sid = path.removePrefix("/api/session/").substringBefore('/')
                val s = sessions[sid] ?: return Answer(404)
                val t = body.optDouble("currentTime", s.second)
                sessions[sid] = s.first to t; progress[s.first] = t
                Answer(200, "{}")
            }
            else -> Answer(404)
        }
    }

    override fun close() = server.stop(0)
}
