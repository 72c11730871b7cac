package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.plugin.chat.nw.AiCreds
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

/**
 * Speech to text: a recording is sent to the speech service's transcription call
 * (`/v1/audio/transcriptions`, at the OpenAI address setting) with the key Ask saved.
 */
object Transcribe {

    private const val MODEL = "whisper-1"

    private val http by lazy { OkHttpClient.Builder().readTimeout(120, TimeUnit.SECONDS).build() }

    /** The words spoken in [file]; throws when there is no key or the service fails. */
    suspend fun audio(ctx: Context, file: File): String = withContext(Dispatchers.IO) {
        val (_, key, _) = AiCreds.get(ctx) ?: throw IOException("No AI key yet — add one in Ask my Ledger settings.")
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("model", MODEL)
            .addFormDataPart("file", file.name, file.asRequestBody("audio/mp4".toMediaType()))
            .build()
        val request = Request.Builder().url(AiCreds.baseUrl(AiCreds.OPENAI) + "/v1/audio/transcriptions")
            .header("Authorization", "Bearer $key").post(body).build()
        http.newCall(request).execute().use { res ->
            val text = res.body?.string().orEmpty()
            if (!res.isSuccessful) throw IOException("Transcription failed (${res.code})")
            JSONObject(text).optString("text").trim()
        }
    }
}
