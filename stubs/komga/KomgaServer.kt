// A small replacement for a Komga comics server, for the calls the app's ComicTrackers makes: series
// search (`/api/v1/series?search=`), a series' books in number order, and a book's read progress
// (`PATCH /api/v1/books/<id>/read-progress`), which it keeps. It asks for the Basic login it was made
// with. Started on a free loopback port by the tests.
package komga

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class KomgaServer(private val user: String = "reader", private val password: String = "secret") : Closeable {

    class Book(val id: String, val name: String, val number: Float)
    class Series(val id: String, val name: String, val publisher: String, val books: List<Book>)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val series = mutableListOf<Series>()
    /** Book id -> the read progress sent for it. */
    val readProgress = mutableMapOf<String, JSONObject>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/v1/") { ex ->
            val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            val sent = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val query = ex.requestURI.rawQuery.orEmpty().split('&').associate {
                it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            val (code, body) = synchronized(this) {
                if (ex.requestHeaders.getFirst("Authorization") != login) 401 to ""
                else answer(ex.requestMethod, ex.requestURI.path.removePrefix("/api/v1/"), query, sent)
            }
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
            ex.close()
        }
        server.start()
    }

    /**
     * Pages here hold only content, without the totals and paging fields Komga's pages carry, and
     * any page or size parameters are ignored, so every match comes back in one page, unlike
     * Komga, which pages its results.
     */
    private fun page(items: List<JSONObject>) = JSONObject().put("content", JSONArray(items)).toString()

    private fun answer(method: String, path: String, q: Map<String, String>, sent: String): Pair<Int, String> {
        val parts = path.split('/')
        return when {
            method == "GET" && path == "series" -> 200 to page(series.filter { q["search"].orEmpty().lowercase() in it.name.lowercase() }.map {
                JSONObject().put("id", it.id).put("name", it.name).put("booksCount", it.books.size)
                    .put("metadata", JSONObject().put("publisher", it.publisher)) })
            method == "GET" && parts.size == 3 && parts[0] == "series" && parts[2] == "books" ->
                series.firstOrNull { it.id == parts[1] }?.let { s -> 200 to page(s.books.sortedBy { it.number }.map {
                    JSONObject().put("id", it.id).put("name", it.name).put("number", it.number.toDouble())
                        .put("metadata", JSONObject().put("number", it.number.toString().removeSuffix(".0"))) }) } ?: (404 to "")
            method == "PATCH" && parts.size == 3 && parts[0] == "books" && parts[2] == "read-progress" ->
                if (series.any { s -> s.books.any { it.id == parts[1] } }) { readProgress[parts[1]] = JSONObject(sent); 204 to "" } else 404 to ""
            else -> 404 to ""
        }
    }

    override fun close() = server.stop(0)
}
