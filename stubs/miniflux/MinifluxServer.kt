// Replacement for a Miniflux server (the feeds screen's server, at the address and API token of its
// settings panel), for tests and runs on this machine: the v1 calls the app's MinifluxClient makes,
// signed with `X-Auth-Token`, and each entry's article page. It keeps its categories, feeds and entries with their read and starred
// state while it runs and answers from what it is sent.
package miniflux

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.OffsetDateTime
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class MinifluxServer(val token: String = "secret-token") : Closeable {

    class Entry(val id: Long, val feedId: Long, val title: String, val url: String, var content: String,
                val publishedAt: OffsetDateTime, var status: String = "unread", var starred: Boolean = false,
                val fullContent: String = content)

    class Feed(val id: Long, val url: String, val title: String, val categoryId: Long)

    val categories = linkedMapOf(1L to "All")
    val feeds = CopyOnWriteArrayList<Feed>()
    val entries = CopyOnWriteArrayList<Entry>()

    /** Every call received, as "METHOD /path?query". */
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    fun addCategory(title: String): Long = (categories.keys.maxOrNull() ?: 0L).plus(1).also { categories[it] = title }

    fun addFeed(url: String, title: String, categoryId: Long = 1L): Feed =
        Feed((feeds.maxOfOrNull { it.id } ?: 0L) + 1, url, title, categoryId).also { feeds.add(it) }

    fun addEntry(feed: Feed, title: String, content: String = "<p>$title</p>", published: OffsetDateTime = OffsetDateTime.now(),
                 fullContent: String = content): Entry =
        ((entries.maxOfOrNull { it.id } ?: 0L) + 1).let { id ->
            Entry(id, feed.id, title, "$url/articles/$id", content, published, fullContent = fullContent).also { entries.add(it) }
        }

    fun entry(id: Long) = entries.first { it.id == id }

    override fun close() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val params = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .map { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests.add("${ex.requestMethod} $path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (path.startsWith("/articles/")) {
            // The article's own page, as the web would serve it.
            val e = entries.firstOrNull { it.id.toString() == path.removePrefix("/articles/") }
            val html = "<html><body><article>${e?.fullContent.orEmpty()}</article></body></html>".toByteArray()
            ex.sendResponseHeaders(if (e == null) 404 else 200, html.size.toLong())
            return ex.responseBody.write(html)
        }
        if (ex.requestHeaders.getFirst("X-Auth-Token") != token) return send(ex, 401, JSONObject().put("error_message", "Access Unauthorized"))
        val m = ex.requestMethod
        when {
            m == "GET" && path == "/v1/categories" ->
                send(ex, 200, JSONArray(categories.map { JSONObject().put("id", it.key).put("title", it.value) }))
            m == "GET" && path == "/v1/entries" -> send(ex, 200, list(params, null))
            m == "GET" && Regex("/v1/categories/(\\d+)/entries").matches(path) ->
                send(ex, 200, list(params, path.split('/')[3].toLong()))
            m == "PUT" && path == "/v1/entries" -> {
                val o = JSONObject(body)
                val ids = o.getJSONArray("entry_ids").let { a -> (0 until a.length()).map { a.getLong(it) } }
                entries.filter { it.id in ids }.forEach { it.status = o.getString("status") }
                send(ex, 204, null)
            }
            m == "PUT" && Regex("/v1/entries/(\\d+)/bookmark").matches(path) -> {
                val e = entries.firstOrNull { it.id == path.split('/')[3].toLong() } ?: return send(ex, 404, JSONObject().put("error_message", "Not found"))
                e.starred = !e.starred
                send(ex, 204, null)
            }
            m == "GET" && Regex("/v1/entries/(\\d+)/fetch-content").matches(path) -> {
                // This hands back the stored full content instead of fetching and extracting the
                // article from its site, as Miniflux does.
                val e = entries.firstOrNull { it.id == path.split('/')[3].toLong() } ?: return send(ex, 404, JSONObject().put("error_message", "Not found"))
                send(ex, 200, JSONObject().put("content", e.fullContent))
            }
            m == "POST" && path == "/v1/feeds" -> {
                val o = JSONObject(body)
                val feedUrl = o.getString("feed_url")
                if (feeds.any { it.url == feedUrl }) return send(ex, 400, JSONObject().put("error_message", "This feed already exists."))
                // The feed is added without being fetched, its URL serves as its title, and a
                // missing or unknown category_id falls back to category 1, whereas Miniflux
                // fetches the feed, takes its title from it and rejects a category that does not
                // exist.
                val f = addFeed(feedUrl, feedUrl, o.optLong("category_id", 1L).takeIf { it in categories } ?: 1L)
                send(ex, 201, JSONObject().put("feed_id", f.id))
            }
            else -> send(ex, 404, JSONObject().put("error_message", "Not found"))
        }
    }

    /**
     * Offset, order and search parameters are ignored and entries are always sorted by publication
     * time; total is counted after the limit is applied, whereas Miniflux reports the number of
     * all matching entries.
     */
    private fun list(params: List<Pair<String, String>>, categoryId: Long?): JSONObject {
        val statuses = params.filter { it.first == "status" }.map { it.second }
        val p = params.toMap()
        val picked = entries.filter { e ->
            (statuses.isEmpty() || e.status in statuses) &&
                (p["starred"] == null || e.starred == p["starred"].toBoolean()) &&
                (p["published_after"] == null || e.publishedAt.toEpochSecond() > p.getValue("published_after").toLong()) &&
                (p["published_before"] == null || e.publishedAt.toEpochSecond() < p.getValue("published_before").toLong()) &&
                (categoryId == null || feeds.first { it.id == e.feedId }.categoryId == categoryId)
        }.sortedBy { it.publishedAt }.let { if (p["direction"] == "desc") it.reversed() else it }
            .take(p["limit"]?.toInt() ?: 100)
        return JSONObject().put("total", picked.size).put("entries", JSONArray(picked.map { e ->
            val f = feeds.first { it.id == e.feedId }
            JSONObject().put("id", e.id).put("feed_id", f.id).put("title", e.title).put("url", e.url).put("content", e.content)
                .put("published_at", e.publishedAt.toString()).put("status", e.status).put("starred", e.starred)
                .put("feed", JSONObject().put("id", f.id).put("title", f.title)
                    .put("category", JSONObject().put("id", f.categoryId).put("title", categories[f.categoryId])))
        }))
    }

    private fun send(ex: HttpExchange, status: Int, json: Any?) {
        val bytes = json?.toString()?.toByteArray() ?: ByteArray(0)
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
