// Replacement for the user's own web site, for tests and runs on this machine, until Debian's
// wordpress stands in its place: WordPress's REST routes the app calls (wp/v2 media, posts, tags
// and categories), the community's spaces (ledger/v1), a Bluesky PDS's XRPC calls for posting
// (sign-in, blob upload, record), a space's posts and likes on them, and any further route a caller adds with [route] (a webhook, say). It listens on a free loopback port, keeps what it is sent, and answers
// from it.
package siteserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class SiteServer : Closeable {

    /** One call as the server got it. */
    class Request(val method: String, val path: String, val query: String, val headers: Map<String, String>, val body: ByteArray) {
        val text: String get() = String(body, Charsets.UTF_8)
        fun json(): JSONObject = JSONObject(text)
    }

    class Response(val status: Int, val body: String = "", val contentType: String = "application/json", val bytes: ByteArray = body.toByteArray())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = CopyOnWriteArrayList<Triple<String, Regex, (Request) -> Response>>()
    private val ids = AtomicInteger(100)

    /** Every call received, in order. */
    val requests = CopyOnWriteArrayList<Request>()

    /** The media library: id to (file name, bytes). */
    val media = CopyOnWriteArrayList<Triple<Int, String, ByteArray>>()
    val posts = CopyOnWriteArrayList<JSONObject>()
    val tags = CopyOnWriteArrayList<JSONObject>()

    /** The community's spaces: `id`, `title`, `privacy`; and what was posted into them. */
    val spaces = CopyOnWriteArrayList<JSONObject>()
    val spacePosts = CopyOnWriteArrayList<JSONObject>()

    /** The PDS's account (`handle`, app `password`), the blobs and the records posted. */
    var pdsHandle = "me.test"
    var pdsPassword = "app-pass"
    val blobs = CopyOnWriteArrayList<ByteArray>()
    val records = CopyOnWriteArrayList<JSONObject>()

    /** The site's address, as the app's settings take it. */
    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        route("POST", "/wp-json/wp/v2/media") { r ->
            val name = Regex("filename=\"([^\"]+)\"").find(r.headers["content-disposition"].orEmpty())?.groupValues?.get(1)
                ?: return@route error(400, "rest_upload_no_content_disposition", "No file name given")
            val id = ids.incrementAndGet()
            media.add(Triple(id, name, r.body))
            Response(201, JSONObject().put("id", id).put("source_url", "$url/wp-content/uploads/$name").toString())
        }
        route("POST", "/wp-json/wp/v2/posts(/\\d+)?") { r ->
            val post = r.json()
            val id = Regex("/posts/(\\d+)").find(r.path)?.groupValues?.get(1)?.toInt() ?: ids.incrementAndGet()
            post.put("id", id).put("link", "$url/?p=$id")
            posts.removeAll { it.optInt("id") == id }
            posts.add(post)
            Response(201, post.toString())
        }
        route("GET", "/wp-json/wp/v2/(tags|categories)") { r ->
            val slug = Regex("slug=([^&]+)").find(r.query)?.groupValues?.get(1)
            Response(200, JSONArray(tags.filter { slug == null || it.optString("slug") == slug }).toString())
        }
        route("POST", "/wp-json/wp/v2/(tags|categories)") { r ->
            val name = r.json().optString("name")
            val term = JSONObject().put("id", ids.incrementAndGet()).put("name", name).put("slug", name.lowercase())
            tags.add(term)
            Response(201, term.toString())
        }
        route("GET", "/wp-json/ledger/v1/spaces") { Response(200, JSONArray(spaces).toString()) }
        route("POST", "/wp-json/ledger/v1/spaces/\\d+/(grams|posts)") { r ->
            val post = r.json().put("space", Regex("spaces/(\\d+)").find(r.path)!!.groupValues[1].toLong())
            val key = post.optString("idempotency_key")
            val duplicate = key.isNotEmpty() && spacePosts.any { it.optString("idempotency_key") == key }
            if (!duplicate) spacePosts.add(post)
            Response(201, JSONObject().put("id", spacePosts.size).put("duplicate", duplicate).toString())
        }
        route("GET", "/wp-json/ledger/v1/spaces/\\d+/posts") { r ->
            val space = Regex("spaces/(\\d+)").find(r.path)!!.groupValues[1].toLong()
            Response(200, JSONArray(spacePosts.mapIndexed { i, p -> JSONObject(p.toString()).put("id", i + 1) }.filter { it.optLong("space") == space }).toString())
        }
        route("POST", "/wp-json/ledger/v1/posts/\\d+/like") { r ->
            val post = spacePosts.getOrNull(r.path.split('/').dropLast(1).last().toInt() - 1)
                ?: return@route error(404, "rest_post_invalid_id", "No such post")
            val liked = !post.optBoolean("liked")
            post.put("liked", liked).put("likes", post.optLong("likes") + if (liked) 1 else -1)
            Response(200, JSONObject().put("liked", liked).put("likes", post.optLong("likes")).toString())
        }
        route("POST", "/xrpc/com.atproto.server.createSession") { r ->
            val body = r.json()
            if (body.optString("identifier") != pdsHandle || body.optString("password") != pdsPassword)
                return@route Response(401, JSONObject().put("error", "AuthenticationRequired").put("message", "Invalid identifier or password").toString())
            Response(200, JSONObject().put("did", "did:plc:$pdsHandle").put("handle", pdsHandle).put("accessJwt", "jwt-$pdsHandle").toString())
        }
        route("POST", "/xrpc/com.atproto.repo.uploadBlob") { r ->
            if (r.headers["authorization"] != "Bearer jwt-$pdsHandle") return@route Response(401, "{\"message\":\"Bad token\"}")
            blobs.add(r.body)
            Response(200, JSONObject().put("blob", JSONObject().put("\$type", "blob")
                .put("ref", JSONObject().put("\$link", "blob${blobs.size}"))
                .put("mimeType", r.headers["content-type"]).put("size", r.body.size)).toString())
        }
        route("POST", "/xrpc/com.atproto.repo.createRecord") { r ->
            if (r.headers["authorization"] != "Bearer jwt-$pdsHandle") return@route Response(401, "{\"message\":\"Bad token\"}")
            records.add(r.json())
            Response(200, JSONObject().put("uri", "at://did:plc:$pdsHandle/app.bsky.feed.post/${records.size}").put("cid", "c${records.size}").toString())
        }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
    }

    /** Answers [method] calls whose path matches [path] (a regex) with [answer]; added routes win. */
    fun route(method: String, path: String, answer: (Request) -> Response) {
        routes.add(0, Triple(method, Regex(path), answer))
    }

    private fun error(status: Int, code: String, message: String) =
        Response(status, JSONObject().put("code", code).put("message", message).toString())

    private fun handle(ex: HttpExchange) {
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") }
        val r = Request(ex.requestMethod, ex.requestURI.path, ex.requestURI.rawQuery.orEmpty(), headers, ex.requestBody.readBytes())
        requests.add(r)
        val answer = routes.firstOrNull { it.first == r.method && it.second.matches(r.path) }?.third?.invoke(r)
            ?: error(404, "rest_no_route", "No route was found matching the URL and request method")
        val bytes = answer.bytes
        ex.responseHeaders.add("Content-Type", answer.contentType)
        ex.sendResponseHeaders(answer.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    override fun close() = server.stop(0)
}
