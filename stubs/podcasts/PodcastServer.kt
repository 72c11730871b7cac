// Replacement for the podcast directory (search, lookup by id and the top chart of a genre, at the
// `podcast_directory_url` setting), for tests and runs on this machine. It keeps the shows it is given
// and answers each call from them.
package podcasts

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class PodcastServer : Closeable {

    class Show(val id: Long, val name: String, val author: String, val feedUrl: String, val art: String, val genre: Int)

    val shows = CopyOnWriteArrayList<Show>()

    /** Every call received, as "/path?query". */
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    fun addShow(name: String, author: String, feedUrl: String, genre: Int = 1310): Show =
        Show(1000L + shows.size, name, author, feedUrl, "$url/art/${shows.size}.png", genre).also { shows.add(it) }

    override fun close() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests.add(path + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
        val top = Regex("/\\w+/rss/toppodcasts/genre=(\\d+)/limit=(\\d+)/json").matchEntire(path)
        val json = when {
            path == "/search" -> {
                val words = q["term"].orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
                results(shows.filter { s -> words.all { w -> w in s.name.lowercase() || w in s.author.lowercase() } }
                    .take(q["limit"]?.toIntOrNull() ?: 50))
            }
            // The iTunes Search API's lookup, whose answer format this follows, accepts several
            // comma-separated ids in `id`; this stub matches only when the whole `id` value equals
            // one show's id, so a list of ids finds nothing.
            path == "/lookup" -> results(shows.filter { it.id.toString() == q["id"] })
            top != null -> JSONObject().put("feed", JSONObject().put("entry", JSONArray(
                shows.filter { it.genre == top.groupValues[1].toInt() }.take(top.groupValues[2].toInt()).map { s ->
                    JSONObject().put("id", JSONObject().put("attributes", JSONObject().put("im:id", s.id.toString())))
                        .put("im:name", JSONObject().put("label", s.name))
                        .put("im:artist", JSONObject().put("label", s.author))
                        .put("im:image", JSONArray().put(JSONObject().put("label", s.art)))
                })))
            else -> null
        }
        val bytes = (json ?: JSONObject()).toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(if (json == null) 404 else 200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun results(list: List<Show>) = JSONObject().put("resultCount", list.size).put("results", JSONArray(list.map { s ->
        JSONObject().put("collectionId", s.id).put("collectionName", s.name).put("artistName", s.author)
            .put("feedUrl", s.feedUrl).put("artworkUrl100", s.art)
    }))
}
