// A small replacement for Metron's API (its address is the Trackers dialog's Metron address), for the
// call the app's ComicTrackers makes: a series search (`/api/series/?name=`), answered from the series
// it was given behind the Basic login it was made with. It keeps the names searched. Started on a free
// loopback port by the tests.
package metron

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

class MetronServer(private val user: String = "reader", private val password: String = "secret") : Closeable {

    class Series(val id: Int, val name: String, val yearBegan: Int, val issues: Int)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val series = mutableListOf<Series>()
    val searches = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/series/") { ex ->
            val login = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
            val name = ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("name=") }
                ?.let { URLDecoder.decode(it.removePrefix("name="), "UTF-8") }.orEmpty()
            val (code, body) = synchronized(this) {
                if (ex.requestHeaders.getFirst("Authorization") != login) 401 to ""
                else {
                    searches.add(name)
                    200 to JSONObject().put("results", JSONArray(series.filter { name.lowercase() in it.name.lowercase() }.map {
                        JSONObject().put("id", it.id).put("series", it.name).put("year_began", it.yearBegan).put("issue_count", it.issues)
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
