// A small replacement for Comic Vine's API (its address is the Trackers dialog's Comic Vine address), for
// the call the app's ComicTrackers makes: a volume search (`/api/search/?resources=volume&query=`),
// answered from the volumes it was given to the API key it was made with (a wrong key gets 401).
// It keeps the queries it answered. Started on a free loopback port by the tests.
package comicvine

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ComicVineServer(val key: String = "cv-key") : Closeable {

    class Volume(val id: Int, val name: String, val publisher: String, val startYear: String, val issues: Int)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val volumes = mutableListOf<Volume>()
    val queries = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/search/") { ex ->
            val q = ex.requestURI.rawQuery.orEmpty().split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            val (code, body) = synchronized(this) {
                if (q["api_key"] != key) 401 to ""
                else {
                    queries.add(q["query"].orEmpty())
                    200 to JSONObject().put("results", JSONArray(volumes.filter { q["query"].orEmpty().lowercase() in it.name.lowercase() }.map {
                        JSONObject().put("id", it.id).put("name", it.name).put("start_year", it.startYear).put("count_of_issues", it.issues)
                            .put("publisher", JSONObject().put("name", it.publisher)).put("site_detail_url", "$url/volume/4050-${it.id}/")
                    })).toString()
                }
            }
            val bytes = body.toByteArray()
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
            ex.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
