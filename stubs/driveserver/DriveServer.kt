// Replacement for Google Drive's REST API (v3 files: list, get and download with alt=media, multipart create and
// update), for tests and runs on this machine; the Drive sync screen's `google_drive_root_url`
// setting points the real Drive client at it. It keeps the files it is sent in memory and answers
// from them. Drive's storage quota is [quotaBytes]: an upload beyond it is refused with 403.
package driveserver

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DriveServer : Closeable {

    class DriveFile(val id: String, var name: String, var mimeType: String, val createdTime: Instant, var modifiedTime: Instant, var content: ByteArray)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val moshi = Moshi.Builder().build()
    private val json = moshi.adapter(Any::class.java)

    val files = ConcurrentHashMap<String, DriveFile>()

    /** Every call received, as "METHOD /path". */
    val requests = CopyOnWriteArrayList<String>()

    /** The bytes the account may keep in all. */
    @Volatile
    var quotaBytes: Long = Long.MAX_VALUE

    /** The root URL to put in the client (`Drive.Builder.setRootUrl`). */
    val url: String get() = "http://${server.address.address.hostAddress}:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val method = exchange.requestHeaders.getFirst("X-HTTP-Method-Override") ?: exchange.requestMethod
        // Media downloads come as download/drive/v3/files/{id}?alt=media.
        val path = exchange.requestURI.path.trimStart('/').removePrefix("download/")
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        requests.add("$method /$path")
        val body = exchange.requestBody.let {
            if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") java.util.zip.GZIPInputStream(it) else it
        }.readBytes()
        val id = path.substringAfter("files/", "").takeIf { it.isNotEmpty() }
        val (status, type, bytes) = when {
            method == "GET" && path == "drive/v3/files" -> ok(mapOf("files" to list(query["q"]).map(::meta)))
            method == "GET" && path.startsWith("drive/v3/files/") -> files[id]?.let { f ->
                if (query["alt"] == "media") Triple(200, f.mimeType, f.content) else ok(meta(f))
            } ?: error(404, "File not found: $id")
            method == "POST" && path == "upload/drive/v3/files" -> store(null, exchange.requestHeaders.getFirst("Content-Type"), body)
            method == "PATCH" && path.startsWith("upload/drive/v3/files/") ->
                if (files.containsKey(id)) store(id, exchange.requestHeaders.getFirst("Content-Type"), body) else error(404, "File not found: $id")
            else -> error(404, "Not found")
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    /** The files a query's `name = '…'` clause names; every file without one. */
    private fun list(q: String?): List<DriveFile> {
        val name = q?.let { Regex("name\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'").find(it)?.groupValues?.get(1)?.replace("\\'", "'") }
        return files.values.filter { name == null || it.name == name }.sortedBy { it.name }
    }

    /** Creates (id null) or updates a file from a multipart/related body: JSON metadata, then the content. */
    private fun store(id: String?, contentType: String?, body: ByteArray): Triple<Int, String, ByteArray> {
        val boundary = contentType?.substringAfter("boundary=", "")?.trim('"')
        val parts = if (boundary.isNullOrEmpty()) listOf("{}".toByteArray(), body) else multipart(body, boundary)
        @Suppress("UNCHECKED_CAST")
        val meta = (json.fromJson(parts[0].decodeToString().ifBlank { "{}" }) as? Map<String, Any?>).orEmpty()
        val content = parts.getOrElse(1) { ByteArray(0) }
        val used = files.values.filter { it.id != id }.sumOf { it.content.size.toLong() }
        if (used + content.size > quotaBytes) return error(403, "The user's Drive storage quota has been exceeded.", "storageQuotaExceeded")
        val now = Instant.now()
        val file = if (id == null) {
            DriveFile(UUID.randomUUID().toString(), meta["name"] as? String ?: "Untitled", meta["mimeType"] as? String ?: "application/octet-stream", now, now, content)
                .also { files[it.id] = it }
        } else {
            files.getValue(id).apply {
                (meta["name"] as? String)?.let { name = it }
                modifiedTime = now
                this.content = content
            }
        }
        return ok(meta(file))
    }

    private fun multipart(body: ByteArray, boundary: String): List<ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun meta(f: DriveFile) = mapOf(
        "kind" to "drive#file", "id" to f.id, "name" to f.name, "mimeType" to f.mimeType,
        "createdTime" to f.createdTime.toString(), "modifiedTime" to f.modifiedTime.toString(), "size" to f.content.size.toString(),
    )

    private fun ok(value: Any) = Triple(200, "application/json; charset=UTF-8", json.toJson(value).toByteArray())

    private fun error(code: Int, message: String, reason: String = "notFound") = Triple(
        code, "application/json; charset=UTF-8",
        json.toJson(mapOf("error" to mapOf("code" to code, "message" to message, "errors" to listOf(mapOf("reason" to reason, "message" to message))))).toByteArray(),
    )
}
