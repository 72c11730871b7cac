package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import com.talmetec.da.Attachment
import java.io.File

/** The poster of an audio or video clip: its first frame (video) or a plain card, with its title and length. */
object AvPoster {

    private const val W = 480
    private const val H = 270

    /** How long the clip at [file] runs, in ms; 0 when it can't be read. */
    fun durationMs(file: File): Int = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(file.path)
                extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
            } finally {
                release()
            }
        }
    }.getOrDefault(0)

    private fun frame(file: File): Bitmap? = runCatching {
        MediaMetadataRetriever().run {
            try {
                setDataSource(file.path)
                getFrameAtTime(0)
            } finally {
                release()
            }
        }
    }.getOrNull()

    /** The poster of [file]; null when not even a card can be drawn. */
    fun poster(file: File, kind: Attachment.Kind, durationMs: Int, title: String): Bitmap? = runCatching {
        val out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(out)
        c.drawColor(if (kind == Attachment.Kind.VIDEO) Color.rgb(40, 40, 48) else Color.rgb(236, 232, 220))
        val frame = if (kind == Attachment.Kind.VIDEO) frame(file) else null
        frame?.let { c.drawBitmap(Bitmap.createScaledBitmap(it, W, H, true), 0f, 0f, null); it.recycle() }
        val ink = if (kind == Attachment.Kind.VIDEO) Color.WHITE else Color.BLACK
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ink; textSize = 28f }
        c.drawText(if (kind == Attachment.Kind.VIDEO) "▶" else "♪", 24f, 56f, p.apply { textSize = 40f })
        c.drawText(title.take(34), 24f, H - 60f, p.apply { textSize = 24f })
        val s = durationMs / 1000
        c.drawText("%d:%02d".format(s / 60, s % 60), 24f, H - 24f, p)
        out
    }.getOrNull()
}
