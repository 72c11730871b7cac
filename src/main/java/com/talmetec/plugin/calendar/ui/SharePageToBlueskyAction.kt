package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import com.talmetec.plugin.calendar.nw.BlueskyReply
import java.io.ByteArrayOutputStream
import kotlin.math.max
import kotlin.math.min

/**
 * Shares a composited page image to Bluesky as an image post from the ledger. [bmp] is the full-resolution
 * composite (before downscaling). [creds] drives OCR-from-ink when no typed text exists; [gramId] is passed
 * through to [BlueskyReply.shareGram].
 */
internal class SharePageToBlueskyAction(
    private val bmp: Bitmap,
    private val typed: String,
    private val creds: Triple<String, String, String>?,
    private val sources: List<Pair<String, String>>,
    private val ctx: Context,
    private val gramId: String,
    private val fragment: CalendarDayFragment
) {

    suspend fun run(): BlueskyReply.ReplyResult {
        // Downscale the full-res composite so its longer side is at most 1600px and encode as JPEG.
        val scale = min(1600f / max(bmp.width, bmp.height), 1f)
        // For example, a 3200×2400 composite gives scale 0.5, producing 1600×1200. Scale is capped
        // at 1, so smaller images are never upscaled.
        val small = if (scale < 1f)
            Bitmap.createScaledBitmap(
                bmp, (bmp.width * scale).toInt(), (bmp.height * scale).toInt(), true
            ) else bmp
        val jpeg = ByteArrayOutputStream().also { small.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            .toByteArray()
        val b64 = Base64.encodeToString(jpeg, Base64.NO_WRAP)
        // The caption: the typed box if there is one, else the ink's recognized text.
        val caption = typed.ifBlank {
            // Without credentials the typed text stays as it is.
            if (creds != null) runCatching { fragment.pageInkText(creds) }.getOrNull().orEmpty().trim()
            else typed
        }
        // Only the first three sources are named, and blank names are dropped after the cut. Fewer
        // than three may therefore appear.
        val via = sources.take(3).map { it.first }.filter { it.isNotBlank() }.joinToString(" · ")
        // A caption over 200 characters becomes 200 plus "…", which leaves room for the via line.
        var text = caption.take(200).trim() + if (caption.length > 200) "…" else ""
        if (via.isNotBlank()) text = text + (if (text.isBlank()) "" else "\n") + "— via $via"
        // This hard cap at 270 characters can truncate the via line.
        if (text.length > 270) text = text.take(270)
        val alt = "A page from the Ledger" + if (via.isBlank()) "" else " · $via"
        // With no sources, the second argument is an empty string.
        return BlueskyReply.shareGram(ctx.applicationContext, text, b64, alt, sources.firstOrNull()?.second ?: "", gramId)
    }

}
