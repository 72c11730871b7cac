package com.talmetec.plugin.calendar.nw

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The bridge server's WebDAV share: files go up with PUT below [baseUrl], their folders made
 * with MKCOL first. The address and account come from the settings.
 */
class UltrabridgeWebDavService(baseUrl: String, user: String, pass: String) {

    private val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
    private val auth = Credentials.basic(user, pass)
    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build()

    /** Puts [file] at [remotePath] (relative to the share); false when the server refuses or can't be reached. */
    suspend fun upload(file: File, remotePath: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val parts = remotePath.trim('/').split('/')
            var dir = base
            for (folder in parts.dropLast(1)) {
                dir += "$folder/"
                // 405 = the folder is there already.
                call(Request.Builder().url(dir).method("MKCOL", ByteArray(0).toRequestBody()))
            }
            call(Request.Builder().url(base + parts.joinToString("/")).put(file.asRequestBody()))
        } catch (e: Exception) {
            Timber.w(e, "WebDAV upload of $remotePath failed")
            false
        }
    }

    private fun call(builder: Request.Builder): Boolean =
        client.newCall(builder.header("Authorization", auth).build()).execute().use { response ->
            if (!response.isSuccessful && response.code != 405) Timber.w("WebDAV ${response.request.method} ${response.request.url}: ${response.code}")
            response.isSuccessful
        }
}
