package com.talmetec.plugin.chat.nw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Image generation: a prompt is sent to the image service's generation call
 * (`/v1/images/generations`, at the OpenAI address setting) with the key Ask saved.
 */
object ImageGen {

    sealed class Outcome {
        /** The picture made, and its PNG bytes as the service sent them. */
        class Ok(val bitmap: Bitmap, val png: ByteArray) : Outcome()
        class Failed(val reason: String) : Outcome()
    }

    private val http by lazy { OkHttpClient.Builder().readTimeout(180, TimeUnit.SECONDS).build() }

    suspend fun generate(
        ctx: Context,
        prompt: String,
        size: String = "1024x1024",
        model: String = "gpt-image-1",
    ): Outcome = withContext(Dispatchers.IO) {
        val (_, key, _) = AiCreds.get(ctx) ?: return@withContext Outcome.Failed("No AI key yet — add one in Ask my Ledger settings.")
        if (prompt.isBlank()) return@withContext Outcome.Failed("Say what the picture should show.")
        val body = JSONObject().put("model", model).put("prompt", prompt.trim()).put("size", size).put("n", 1)
        val request = Request.Builder().url(AiCreds.baseUrl(AiCreds.OPENAI) + "/v1/images/generations")
            .header("Authorization", "Bearer $key")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        runCatching {
            http.newCall(request).execute().use { res ->
                val text = res.body?.string().orEmpty()
                if (!res.isSuccessful) return@use Outcome.Failed("The image service said ${res.code}")
                val b64 = JSONObject(text).getJSONArray("data").getJSONObject(0).optString("b64_json")
                val png = Base64.decode(b64, Base64.DEFAULT)
                val bmp = BitmapFactory.decodeByteArray(png, 0, png.size)
                    ?: return@use Outcome.Failed("The image service sent no picture")
                Outcome.Ok(bmp, png)
            }
        }.getOrElse { Outcome.Failed("The image service failed: ${it.message ?: it::class.simpleName}") }
    }
}
