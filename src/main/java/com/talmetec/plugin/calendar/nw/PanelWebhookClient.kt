package com.talmetec.plugin.calendar.nw

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

/**
 * POST one [PanelWebhookJob] to its endpoint as multipart/form-data:
 *
 *   key    (form): per-webhook key, only when not blank
 *   panel  (form): panel id
 *   title  (form): title
 *   text   (form): text
 *   page   (form): page
 *   date   (form): date as epoch millis
 *   image  (form): image/png, only when the image file exists
 *
 * Outcome:
 *   - 2xx → [Result.Ok]
 *   - 5xx or any exception → [Result.NetworkFailure]
 *   - any other status → [Result.Rejected]
 */
object PanelWebhookClient {

    private const val TAG = "PanelWebhook"

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15_000, TimeUnit.MILLISECONDS)
        .writeTimeout(60_000, TimeUnit.MILLISECONDS)
        .readTimeout(30_000, TimeUnit.MILLISECONDS)
        .build()

    sealed class Result {
        /** 2xx response. */
        object Ok : Result()

        /** 5xx response or transport error. */
        object NetworkFailure : Result()

        /** Any other non-2xx response. */
        data class Rejected(val code: Int) : Result()
    }

    /**
     * Single-shot blocking POST; run it off the main thread.
     */
    fun post(
        job: PanelWebhookJob,
        key: String? = job.key
    ): Result {
        val pngFile = File(job.imageFile)

        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        if (!key.isNullOrBlank()) {
            multipartBuilder.addFormDataPart("key", key)
        }
        multipartBuilder.addFormDataPart("panel", job.panelId)
        multipartBuilder.addFormDataPart("title", job.title)
        multipartBuilder.addFormDataPart("text", job.text)
        multipartBuilder.addFormDataPart("page", job.page)
        multipartBuilder.addFormDataPart("date", job.dateMs.toString())
        if (pngFile.exists()) {
            multipartBuilder.addFormDataPart(
                "image",
                pngFile.name,
                pngFile.asRequestBody("image/png".toMediaTypeOrNull())
            )
        }

        return try {
            // Built inside the try: a malformed stored address fails here, as a network failure.
            val request = Request.Builder()
                .url(job.url)
                .post(multipartBuilder.build())
                .build()
            client.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> Result.Ok
                    response.code in 500..599 -> {
                        Timber.w("$TAG: ${response.code} from ${job.url} (retry)")
                        Result.NetworkFailure
                    }

                    else -> {
                        Timber.w("$TAG: ${response.code} from ${job.url} (rejected)")
                        Result.Rejected(response.code)
                    }
                }
            }
        } catch (e: Exception) {
            // Any transport error (malformed address, unknown host, refused connection, timeout, TLS, ...).
            Timber.i("$TAG: network failure to ${job.url}: ${e.message}")
            Result.NetworkFailure
        }
    }
}
