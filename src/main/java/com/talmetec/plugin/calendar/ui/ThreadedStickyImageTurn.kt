package com.talmetec.plugin.calendar.ui

import android.graphics.BitmapFactory
import android.util.Base64
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.nw.VisionOcr

/**
 * OCR the card image, then drop every line already present in the card's own
 * text; what remains is the reader's turn. Returns the reader's turn and the
 * full OCR text, or null when the image can't be decoded.
 */
internal suspend fun threadedStickyImageTurn(
    creds: Triple<String, String, String>,
    element: ImageElement,
): Pair<String, String>? {
    // Malformed Base64 throws, and runCatching turns that into a null result.
    val bytes = runCatching { Base64.decode(element.data, Base64.NO_WRAP) }.getOrNull()
        ?: return null
    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
    // A failed OCR leaves faceText empty, which yields an empty reader turn rather than null.
    val faceText = VisionOcr.recognize(bmp, creds.first, creds.second, creds.third)
        ?.trim().orEmpty()
    bmp.recycle()
    val known = element.cardText.lines().map { it.norm() }.filter { it.length > 6 }.toSet()
    val readerTurn = faceText.lines()
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .filterNot { line ->
            val l = line.norm()
            // Lines of six or fewer normalized characters are always kept. Card "Buy milk!" and
            // OCR "buy milk" both normalize to "buymilk" and match.
            l.length > 6 && known.any { k -> k.contains(l) || l.contains(k) }
        }
        .joinToString("\n")
        .trim()
    return readerTurn to faceText
}

/** Lowercase, keeping only ASCII letters and digits. */
private fun String.norm(): String = lowercase().replace(Regex("[^a-z0-9]"), "")
