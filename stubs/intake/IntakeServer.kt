// Replacement for the intake server (the `intake_url` setting): it keeps a page per day, takes
// links filed into a day (adding each to the page's delivered links with its kind and title) and
// serves the pages and the list of days. Every call must carry the app's key as X-Intake-Key.
// It listens on a free loopback port, started by the test.
package intake

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class IntakeServer(private val key: String) : Closeable {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The pages by ISO date, in the app's IntakePageData form. */
    val pages = ConcurrentHashMap<String, JSONObject>()

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    /** Puts a page on the server for [date], as the intake's own mill would have written it. */
    fun page(date: String, readTyped: String, vararg links: String): JSONObject {
        val page = JSONObject().put("readTyped", readTyped).put("deliveredLinkUrls", JSONArray(links.toList()))
            .put("linkMeta", JSONObject(links.associateWith { mapOf("kind" to "read") }))
        pages[date] = page
        return page
    }

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/').split('/')
        val (status, body) = when {
            ex.requestHeaders.getFirst("X-Intake-Key") != key -> 401 to JSONObject().put("error", "bad key").toString()
            ex.requestMethod == "GET" && path == listOf("pages") -> 200 to JSONArray(pages.keys.sorted()).toString()
            ex.requestMethod == "GET" && path.size == 2 && path[0] == "pages" ->
                pages[path[1]]?.let { 200 to it.toString() } ?: (404 to "{}")
            ex.requestMethod == "POST" && path.size == 3 && path[0] == "pages" && path[2] == "links" -> {
                val s = JSONObject(String(ex.requestBody.readBytes(), Charsets.UTF_8))
                val page = pages.getOrPut(path[1]) { JSONObject().put("deliveredLinkUrls", JSONArray()).put("linkMeta", JSONObject()) }
                val url = s.getString("linkUrl")
                val urls = page.getJSONArray("deliveredLinkUrls")
                if ((0 until urls.length()).none { urls.getString(it) == url }) urls.put(url)
                page.getJSONObject("linkMeta").put(url, JSONObject().put("kind", s.getString("linkKind")).put("title", s.optString("linkTitle")))
                201 to page.toString()
            }
            else -> 404 to "{}"
        }
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
