package com.talmetec.plugin.calendar.nw

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The hub as a WebDAV share at [baseUrl]: GET and PUT read and write a path, MKCOL makes a
 * folder, MOVE and DELETE rename and remove. [user] and [password], when set, sign each request in.
 */
class WebDavHubTransport(
    baseUrl: String,
    private val user: String = "",
    private val password: String = "",
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build(),
) : HubTransport {

    private val base = baseUrl.trimEnd('/')

    private fun url(path: String) = base + "/" + path.trimStart('/')

    private fun request(path: String, method: String, body: RequestBody? = null, headers: Map<String, String> = emptyMap()): Response {
        val b = Request.Builder().url(url(path)).method(method, body)
        if (user.isNotEmpty()) b.header("Authorization", Credentials.basic(user, password))
        headers.forEach { (k, v) -> b.header(k, v) }
        return client.newCall(b.build()).execute()
    }

    private fun ok(path: String, method: String, body: RequestBody? = null, headers: Map<String, String> = emptyMap()): Boolean =
        runCatching { request(path, method, body, headers).use { it.isSuccessful } }.getOrDefault(false)

    override fun reachable(): Boolean =
        runCatching {
            request("", "PROPFIND", ByteArray(0).toRequestBody(null), mapOf("Depth" to "0")).use { it.code < 500 && it.code != 404 }
        }.getOrDefault(false)

    override fun putBytes(path: String, bytes: ByteArray, contentType: String): Boolean {
        ensureFolder(path.substringBeforeLast('/', ""))
        return ok(path, "PUT", bytes.toRequestBody(contentType.toMediaType()))
    }

    override fun putFile(path: String, file: File): Boolean {
        ensureFolder(path.substringBeforeLast('/', ""))
        return ok(path, "PUT", file.asRequestBody("application/octet-stream".toMediaType()))
    }

    override fun delete(path: String): Boolean = ok(path, "DELETE")

    override fun move(fromPath: String, toPath: String): Boolean {
        ensureFolder(toPath.substringBeforeLast('/', ""))
        return ok(fromPath, "MOVE", null, mapOf("Destination" to url(toPath), "Overwrite" to "T"))
    }

    override fun get(path: String): ByteArray? =
        runCatching { request(path, "GET").use { if (it.isSuccessful) it.body?.bytes() else null } }.getOrNull()

    override fun getStream(path: String, sink: (InputStream) -> Unit): Boolean =
        runCatching {
            request(path, "GET").use { r ->
                val body = r.body
                if (!r.isSuccessful || body == null) false else { body.byteStream().use(sink); true }
            }
        }.getOrDefault(false)

    /** Makes the hub's own folder, then each folder of [dirPath] in turn; one that is already there counts as made. */
    override fun ensureFolder(dirPath: String): Boolean {
        var at = ""
        for (part in listOf("") + dirPath.split('/').filter { it.isNotEmpty() }) {
            at = "$at$part/"
            val made = runCatching { request(at, "MKCOL").use { it.isSuccessful || it.code == 405 } }.getOrDefault(false)
            if (!made) return false
        }
        return true
    }
}
