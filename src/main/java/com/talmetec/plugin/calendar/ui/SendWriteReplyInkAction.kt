package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.plugin.mail.SmtpClient
import java.io.ByteArrayOutputStream

/**
 * Renders the current page's handwriting canvas to a PNG attachment for a reply. The returned list is the
 * ink attachment, or empty when rendering fails.
 */
internal class SendWriteReplyInkAction(
    private val fragment: CalendarDayFragment
) {

    suspend fun run(): List<SmtpClient.Attachment> {
        // Any exception while rendering or compressing yields an empty list, so the reply can
        // still be sent without ink.
        return runCatching {
            val bmp = fragment.renderPageBitmap()
            val out = ByteArrayOutputStream()
            // PNG is lossless, so the quality value 100 has no effect for this format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            listOf(
                SmtpClient.Attachment(
                    "handwritten-${fragment.currentDate}.png", "image/png", out.toByteArray()
                )
            )
        }.getOrDefault(emptyList())
    }

}
