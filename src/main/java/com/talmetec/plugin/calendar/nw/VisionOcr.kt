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

    /** Where a link stands on a picture, in fractions of its width and height. */
    data class Box(val left: Float, val top: Float, val right: Float, val bottom: Float)

    private const val URL_BOXES = "List every web address written in this image, one per line, as: " +
        "<address> <left> <top> <right> <bottom>, the box in fractions (0 to 1) of the image's width and height. Output only those lines."

    /** The web addresses written in [bmp], each with the box it stands in; empty when none is read. */
    fun recognizeUrlBoxes(bmp: Bitmap, provider: String, key: String, model: String): Map<String, Box> {
        val text = LlmHttp.turn(provider, key, model, "", listOf(LlmHttp.imageMessage(provider, png(bmp), URL_BOXES))).text
        return text.lines().mapNotNull { line ->
            val parts = line.trim().split(Regex("\\s+"))
            val n = parts.drop(1).mapNotNull { it.toFloatOrNull() }
            if (parts.size != 5 || n.size != 4 || !parts[0].startsWith("http")) null
            else parts[0] to Box(n[0], n[1], n[2], n[3])
        }.toMap()
    }

    private fun png(bmp: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}
