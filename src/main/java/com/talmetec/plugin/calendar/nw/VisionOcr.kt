package com.talmetec.plugin.calendar.nw

import android.graphics.Bitmap
import com.talmetec.plugin.chat.nw.LlmHttp
import java.io.ByteArrayOutputStream

/** Reads text off an image with the language model's vision request, on the Ask credentials. */
object VisionOcr {

    /** What a structured read found: the text, and its first line as a title. */
    data class OcrResult(val title: String, val text: String)

    private const val READ = "Transcribe all the text in this image exactly, line by line. Output only the text."

    /** The text in [bmp], or null when the image carries none. */
    fun recognize(bmp: Bitmap, provider: String, key: String, model: String): String? =
        LlmHttp.turn(provider, key, model, "", listOf(LlmHttp.imageMessage(provider, png(bmp), READ))).text
            .trim().ifBlank { null }

    fun recognizeStructured(bmp: Bitmap, provider: String, key: String, model: String): OcrResult {
        val text = recognize(bmp, provider, key, model).orEmpty()
        return OcrResult(text.lineSequence().firstOrNull { it.isNotBlank() }.orEmpty().trim(), text)
    }

    private fun png(bmp: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
