package com.talmetec.plugin.calendar.ot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

/**
 * Renders text as a paper card: white paper, ink type, an ink outline and the
 * top-right corner turned back in paper color.
 *
 * Two faces: the single card ([render]) and the *thread* card
 * ([renderThreadFace]), which draws a conversation as separate turns.
 */
object StickyCardRenderer {
    // Monochrome palette.
    private val paper = Color.WHITE
    private val ink = Color.rgb(0x1F, 0x1F, 0x1F)
    private val muted = Color.rgb(0x5A, 0x5A, 0x5A)

    /** Type scales tried in order until every turn fits under the height cap. */
    private val THREAD_TYPE_LADDER = listOf(1.0f, 0.85f, 0.72f)

    /** [renderThreadFace], when all the face matters is the bitmap. */
    fun renderThread(text: String, source: String, W: Int = 760,
                     capPx: Int = 2100): Bitmap =
            renderThreadFace(text, source, W, capPx).bmp

    /**
    * The conversation card.
    *
    * Blocks separated by blank lines are drawn as turns; turns starting with
    * `✎` are drawn in muted italic so they read apart from the reply.
    *
    * Each type scale is tried in turn and the first face that drops no turn is
    * returned; otherwise the face at the smallest scale, whose [ThreadFace.dropped]
    * tells how many earlier turns did not fit.
    */
    fun renderThreadFace(text: String, source: String, W: Int = 760,
                         capPx: Int = 2100): ThreadFace {
        for (scale in THREAD_TYPE_LADDER) {
            val face = renderThreadAt(text, source, W, capPx, scale)
            if (face.dropped == 0) return face
        }
        val last = THREAD_TYPE_LADDER.last()
        // This is reached only when even the smallest scale drops turns, so the returned face has
        // dropped greater than zero.
        return renderThreadAt(text, source, W, capPx, last)
    }

    data class ThreadFace(val bmp: Bitmap, val dropped: Int, val scale: Float)

    private fun renderThreadAt(
            text: String,
            source: String,
            W: Int,
            capPx: Int,
            scale: Float,
    ): ThreadFace {
        /**
         * A separator is two newlines with only whitespace between them. Blocks are trimmed and
         * blank ones removed, so empty text gives no turns, zero dropped, and a card with just the
         * source line.
         */
        val blocks = text.split(Regex("\\n\\s*\\n")).map { it.trim() }.filter { it.isNotBlank() }
        val pad = W * 0.09f
        val contentW = (W - 2 * pad).toInt()
        val gap = W * 0.03f

        // Newest turns are kept whole, oldest dropped once the height cap is
        // reached. The cut is worked out before anything is drawn, so the
        // notice can be put on the card itself.
        val laid = ArrayList<Pair<String, StaticLayout>>()
        var used = 0f
        for (block in blocks.reversed()) {
            val layout = layoutOf(contentW, W, scale, block)
            // The newest turn is always kept even when it alone is taller than capPx, so the card
            // can exceed the cap; only older turns are ever dropped. Each kept turn counts its
            // trailing gap against the cap.
            if (laid.isNotEmpty() && used + layout.height + gap > capPx) break
            // Inserting at the front restores oldest-first order after walking the blocks
            // newest-first.
            laid.add(0, block to layout)
            used += layout.height + gap
        }
        val dropped = blocks.size - laid.size

        val drop = if (dropped > 0) {
            val dropPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                color = muted
                typeface = Typeface.SANS_SERIF
                textSize = W * 0.040f
            }
            val notice = "⋯ $dropped earlier turn${if (dropped == 1) "" else "s"} ride in the card"
            StaticLayout.Builder.obtain(notice, 0, notice.length, dropPaint, contentW).build()
        } else null

        val srcPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = muted
            typeface = Typeface.SANS_SERIF
            textSize = W * 0.040f
        }
        /**
         * The source is held to one line and ellipsized at the end, so its height is fixed
         * whatever its length.
         */
        val srcLine = StaticLayout.Builder.obtain(source, 0, source.length, srcPaint, contentW)
                .setMaxLines(1).setEllipsize(TextUtils.TruncateAt.END).build()

        /**
         * The drop notice's height is counted only when some turns were dropped. The W * 0.72
         * floor keeps short cards from collapsing; at W = 760 that is at least 547 px tall.
         */
        val H = maxOf(
                (if (drop != null) drop.height + gap else 0f) + pad + used + 0.60f * pad + srcLine.height + pad,
                W * 0.72f,
        ).toInt()
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(paper)
        drawChrome(c, W, H)

        var y = pad
        if (drop != null) {
            c.save(); c.translate(pad, y); drop.draw(c); c.restore()
            y += drop.height + gap
        }
        for ((_, layout) in laid) {
            c.save(); c.translate(pad, y); layout.draw(c); c.restore()
            y += layout.height + gap
        }
        /**
         * The source line is anchored to the bottom edge rather than placed after the turns, so it
         * stays at the foot when the height floor adds room.
         */
        c.save(); c.translate(pad, H - 0.55f * pad - srcLine.height); srcLine.draw(c); c.restore()
        return ThreadFace(bmp, dropped, scale)
    }

    /** Quoted turns in muted italic so your nudge reads apart from the reply. */
    private fun paintFor(W: Int, scale: Float, block: String): TextPaint {
        // Only the first character is checked; blocks are already trimmed, so leading whitespace
        // cannot hide the mark.
        val quoted = block.startsWith("✎")
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (quoted) muted else ink
            typeface = if (quoted) Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)
            else Typeface.SANS_SERIF
            textSize = W * 0.052f * scale
        }
    }

    private fun layoutOf(contentW: Int, W: Int, scale: Float, block: String): StaticLayout =
            StaticLayout.Builder.obtain(block, 0, block.length,
                    paintFor(W, scale, block), contentW)
                    .setLineSpacing(W * 0.010f * scale, 1f)
                    .build()

    /** White paper, ink outline, the top-right corner turned back. */
    private fun drawChrome(c: Canvas, W: Int, H: Int) {
        val fold = W * 0.095f
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ink; style = Paint.Style.STROKE; strokeWidth = W * 0.006f
        }
        // The half-stroke inset keeps the outline inside the bitmap; at W = 760 the stroke is 4.56
        // px and the inset is 2.28 px.
        val s = stroke.strokeWidth / 2f
        val outline = Path().apply {
            // The outline stops short of the top-right corner at both ends, leaving that corner
            // for the fold.
            moveTo(W - fold, s); lineTo(s, s); lineTo(s, H - s); lineTo(W - s, H - s); lineTo(W - s, fold)
        }
        c.drawPath(outline, stroke)                      // paper edge
        c.drawLine(W - fold, s, W - s, fold, stroke)      // the turned corner's crease
        val back = Path().apply { moveTo(W - fold, s); lineTo(W - fold, fold); lineTo(W - s, fold); close() }
        // The paper fill goes down before the stroke, so the triangle's edges stay inked.
        c.drawPath(back, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = paper })
        c.drawPath(back, stroke)
    }

    /**
    * @param mini smaller paper with proportionally larger type.
    */
    fun render(text: String, source: String, W: Int = 760, mini: Boolean = false): Bitmap {
        val pad = W * (if (mini) 0.075f else 0.09f)
        val fold = W * (if (mini) 0.11f else 0.095f)
        val body = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ink
            typeface = Typeface.SANS_SERIF
            textSize = W * (if (mini) 0.075f else 0.058f)
        }
        val src = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = muted
            typeface = Typeface.SANS_SERIF
            textSize = W * (if (mini) 0.052f else 0.040f)
        }
        val contentW = (W - 2 * pad).toInt()
        val bodyLayout = StaticLayout.Builder.obtain(text, 0, text.length, body, contentW)
                .setLineSpacing(W * 0.010f, 1f).build()
        val srcLayout = StaticLayout.Builder.obtain(source, 0, source.length, src, contentW)
                .setMaxLines(1).setEllipsize(TextUtils.TruncateAt.END).build()

        val H = maxOf(
                bodyLayout.height + pad + 0.60f * pad + srcLayout.height + pad,
                W * (if (mini) 0.52f else 0.72f),
        ).toInt()
        val bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(paper)

        // paper edge, with the top-right corner turned back
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ink; style = Paint.Style.STROKE; strokeWidth = W * 0.006f
        }
        val s = stroke.strokeWidth / 2f
        val outline = Path().apply {
            moveTo(W - fold, s); lineTo(s, s); lineTo(s, H - s); lineTo(W - s, H - s); lineTo(W - s, fold)
        }
        c.drawPath(outline, stroke)                      // paper edge
        c.drawLine(W - fold, s, W - s, fold, stroke)      // the turned corner's crease
        val back = Path().apply { moveTo(W - fold, s); lineTo(W - fold, fold); lineTo(W - s, fold); close() }
        c.drawPath(back, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = paper })
        c.drawPath(back, stroke)

        c.save(); c.translate(pad, pad); bodyLayout.draw(c); c.restore()
        c.save(); c.translate(pad, H - 0.55f * pad - srcLayout.height); srcLayout.draw(c); c.restore()
        return bmp
    }
}
