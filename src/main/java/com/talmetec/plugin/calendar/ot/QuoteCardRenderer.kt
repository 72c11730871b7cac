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

/**
 * A quote card: the quoted [text] large on paper, the attribution under it, and a picture (a book
 * cover, a decoration) beside it when there is one.
 */
object QuoteCardRenderer {

    /** Card sizes for the places cards go. */
    enum class Format(val w: Int, val h: Int) { SQUARE(1080, 1080), PORTRAIT(1080, 1350), WIDE(1200, 675) }

    private const val PAD = 64

    private fun layout(text: String, paint: TextPaint, width: Int): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 1.15f).build()

    /**
     * The card [widthPx] wide; [heightPx] 0 makes it as tall as its text. [author] is set under
     * the attribution; [cover] (or else [decorImage]) stands at the card's right.
     */
    fun render(
        text: String,
        attribution: String?,
        decorImage: Bitmap?,
        widthPx: Int,
        heightPx: Int,
        author: String? = null,
        cover: Bitmap? = null,
    ): Bitmap {
        val picture = cover ?: decorImage
        val picW = if (picture != null) widthPx / 4 else 0
        val textW = widthPx - 2 * PAD - (if (picW > 0) picW + PAD else 0)
        val quote = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = if (text.length > 280) 40f else 52f
            typeface = Typeface.SERIF
            color = Color.BLACK
        }
        val small = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 32f; color = Color.DKGRAY }
        val body = layout("“${text.trim()}”", quote, textW)
        val foot = listOfNotNull(attribution?.ifBlank { null }, author?.ifBlank { null }).joinToString("\n")
        val footLayout = if (foot.isNotEmpty()) layout(foot, small, textW) else null
        val needed = PAD * 2 + body.height + (footLayout?.let { it.height + PAD / 2 } ?: 0)
        val h = if (heightPx > 0) heightPx else maxOf(needed, picture?.let { picW * it.height / it.width.coerceAtLeast(1) + 2 * PAD } ?: 0)
        val bmp = Bitmap.createBitmap(widthPx, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.rgb(250, 248, 242))
        c.drawRect(RectF(4f, 4f, widthPx - 4f, h - 4f), Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 4f; color = Color.rgb(200, 200, 200)
        })
        if (picture != null) {
            val ph = picW * picture.height / picture.width.coerceAtLeast(1)
            val left = (widthPx - PAD - picW).toFloat()
            c.drawBitmap(picture, null, RectF(left, PAD.toFloat(), left + picW, (PAD + ph).toFloat()), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        c.save()
        c.translate(PAD.toFloat(), PAD.toFloat())
        body.draw(c)
        if (footLayout != null) {
            c.translate(0f, body.height + PAD / 2f)
            footLayout.draw(c)
        }
        c.restore()
        return bmp
    }
}
