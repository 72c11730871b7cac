package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * A link card: the page's title, where it lives, what it is to the user (a [verdict] such as
 * "read", or the kind of link), a thumbnail when there is one, and an excerpt.
 *
 * [render] is one declaration for every way it is called: the title goes as `title` or `line1`,
 * the site as `site`, `domain` or `host`, the kind as `verdict` or `line2`, the excerpt as
 * `excerpt` or `snippet`; the first given wins.
 */
object LinkCardRenderer {

    const val WIDTH = 1080
    private const val PAD = 48

    fun render(
        url: String = "",
        title: String = "",
        verdict: String = "",
        thumb: Bitmap? = null,
        site: String? = null,
        excerpt: String = "",
        domain: String? = null,
        host: String? = null,
        tag: String = "",
        /** A colour ("#rrggbb") for the card's paper; blank is white. */
        predocBg: String = "",
        line1: String? = null,
        line2: String? = null,
        meta: String? = null,
        snippet: String? = null,
    ): Bitmap {
        val head = (line1 ?: title).ifBlank { url }
        val where = site ?: domain ?: host ?: runCatching { java.net.URI(url).host }.getOrNull().orEmpty()
        val kind = line2 ?: verdict
        val text = (snippet ?: excerpt).trim()
        val thumbW = if (thumb != null) 260 else 0
        val textW = WIDTH - 2 * PAD - (if (thumbW > 0) thumbW + PAD else 0)

        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 46f; typeface = Typeface.DEFAULT_BOLD; color = Color.BLACK }
        val small = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 30f; color = Color.DKGRAY }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.rgb(60, 60, 60) }
        fun layout(s: String, p: TextPaint, lines: Int) =
            StaticLayout.Builder.obtain(s, 0, s.length, p, textW.coerceAtLeast(1))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setMaxLines(lines)
                .setEllipsize(TextUtils.TruncateAt.END).build()
        val titleL = layout(head, titlePaint, 3)
        val whereLine = listOf(where, kind, tag).filter { it.isNotBlank() }.joinToString(" · ")
        val whereL = layout(whereLine, small, 1)
        val bodyL = if (text.isNotEmpty()) layout(text, bodyPaint, 6) else null
        val metaL = meta?.takeIf { it.isNotBlank() }?.let { layout(it, small, 2) }
        val textH = titleL.height + whereL.height + PAD / 2 + (bodyL?.let { it.height + PAD / 2 } ?: 0) + (metaL?.let { it.height + PAD / 2 } ?: 0)
        val h = 2 * PAD + maxOf(textH, if (thumb != null) thumbW * thumb.height / thumb.width.coerceAtLeast(1) else 0)

        val bmp = Bitmap.createBitmap(WIDTH, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(runCatching { Color.parseColor(predocBg) }.getOrDefault(Color.WHITE))
        c.drawRect(RectF(3f, 3f, WIDTH - 3f, h - 3f), Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 6f; color = Color.BLACK
        })
        if (thumb != null) {
            val th = thumbW * thumb.height / thumb.width.coerceAtLeast(1)
            val left = (WIDTH - PAD - thumbW).toFloat()
            c.drawBitmap(thumb, null, RectF(left, PAD.toFloat(), left + thumbW, (PAD + th).toFloat()), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        c.translate(PAD.toFloat(), PAD.toFloat())
        for (l in listOfNotNull(titleL, whereL, bodyL, metaL)) {
            l.draw(c)
            c.translate(0f, l.height + PAD / 2f)
        }
        return bmp
    }
}
