// Replacement for a Bluesky PDS (the `bluesky_pds_url` setting), for tests and runs on this machine:
// signing in with a handle and app password, the timeline, replies, and the seen markers the feeds send. It keeps
// its posts and the markers it was sent.
package bluesky

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class BlueskyServer(val handle: String = "reader.test", val password: String = "app-pass") : Closeable {

    class Post(val uri: String, val authorHandle: String, val authorName: String, val text: String, val createdAt: String,
               val replyTo: String? = null)

    val posts = CopyOnWriteArrayList<Post>()

    /** Post URIs the client reported seen. */
    val seen = CopyOnWriteArrayList<String>()

    private val jwts = CopyOnWriteArrayList<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

    init {
        server.createContext("/") { ex -> ex.use { answer(it) } }
        server.start()
    }

    fun addPost(authorHandle: String, authorName: String, text: String): Post =
        Post("at://did:plc:$authorHandle/app.bsky.feed.post/${posts.size + 1}", authorHandle, authorName, text,
            Instant.now().minusSeconds(60L * (100 - posts.size)).toString()).also { posts.add(it) }

    override fun close() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val method = ex.requestURI.path.removePrefix("/xrpc/")
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        if (method == "com.atproto.server.createSession") {
            val o = JSONObject(body)
            if (o.optString("identifier") != handle || o.optString("password") != password) {
                return send(ex, 401, JSONObject().put("error", "AuthenticationRequired").put("message", "Invalid identifier or password"))
            }
            val jwt = UUID.randomUUID().toString().also { jwts.add(it) }
            // Access and refresh token are one and the same value here, unlike a real PDS, which
            // issues two different tokens.
            return send(ex, 200, JSONObject().put("accessJwt", jwt).put("refreshJwt", jwt).put("handle", handle).put("did", "did:plc:$handle"))
        }
        if (ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") !in jwts) {
            return send(ex, 401, JSONObject().put("error", "AuthenticationRequired").put("message", "Authentication Required"))
        }
        when (method) {
            "app.bsky.feed.getTimeline" -> {
                val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate { it.substringBefore('=') to it.substringAfter('=') }
                // The cursor is a plain offset into the posts, last added first. For example, with
                // 120 posts and limit 50, pages start at 0, 50 and 100, and the last page carries
                // no cursor.
                val start = q["cursor"]?.toIntOrNull() ?: 0
                val limit = q["limit"]?.toIntOrNull() ?: 50
                val newest = posts.reversed()
                val page = newest.drop(start).take(limit)
                val o = JSONObject().put("feed", JSONArray(page.map { p ->
                    JSONObject().put("post", JSONObject().put("uri", p.uri).put("cid", "cid-" + p.uri.substringAfterLast('/'))
                        .put("author", JSONObject().put("handle", p.authorHandle).put("displayName", p.authorName))
                        .put("record", JSONObject().put("text", p.text).put("createdAt", p.createdAt)))
                }))
                if (start + limit < newest.size) o.put("cursor", (start + limit).toString())
                send(ex, 200, o)
            }
            "app.bsky.feed.sendInteractions" -> {
                val a = JSONObject(body).getJSONArray("interactions")
                (0 until a.length()).map { a.getJSONObject(it) }.filter { it.optString("event").endsWith("#interactionSeen") }
                    .forEach { seen.add(it.getString("item")) }
                send(ex, 200, JSONObject())
            }
            "com.atproto.repo.createRecord" -> {
                val record = JSONObject(body).getJSONObject("record")
                // Every record is stored as a post by this account, whatever collection the call
                // names, unlike a PDS, which writes to the named collection.
                val p = Post("at://did:plc:$handle/app.bsky.feed.post/${posts.size + 1}", handle, handle, record.getString("text"),
                    record.optString("createdAt"), record.optJSONObject("reply")?.optJSONObject("parent")?.optString("uri"))
                posts.add(p)
                send(ex, 200, JSONObject().put("uri", p.uri).put("cid", "cid-" + p.uri.substringAfterLast('/')))
            }
            else -> send(ex, 501, JSONObject().put("error", "MethodNotImplemented").put("message", method))
        }
    }

    private fun send(ex: HttpExchange, status: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
