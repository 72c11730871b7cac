package com.talmetec.ot

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils

/** The paints the pages are drawn with, and a line of text cut to fit. */
object PagePaints {

    private fun fill(c: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = c }
    private fun line(c: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f; color = c }
    private fun text(c: Int, size: Float, align: Paint.Align) =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply { color = c; textSize = size; textAlign = align }

    private fun grey(percent: Int) = (255 * (100 - percent) / 100).let { Color.rgb(it, it, it) }

    val fillWhite = fill(Color.WHITE)
    /** Fills by how dark they are: 80, 20 and 10 percent grey. */
    val fillGrey80 = fill(grey(80))
    val fillGrey20 = fill(grey(20))
    val fillGrey10 = fill(grey(10))

    val lineDefaultBlack = line(Color.BLACK)
    val lineDefaultGrey50 = line(grey(50))

    val textDefaultWhite = text(Color.WHITE, 32f, Paint.Align.LEFT)
    val textDefaultBlackRight = text(Color.BLACK, 32f, Paint.Align.RIGHT)
    val text60BlackCenter = text(Color.BLACK, 60f, Paint.Align.CENTER)
    val textSmallBlack = text(Color.BLACK, 24f, Paint.Align.LEFT)
    val textSmallBlackRight = text(Color.BLACK, 24f, Paint.Align.RIGHT)

    /** [text] at (x, y), cut with an ellipsis to [maxWidth]. */
    fun drawEllipsizedText(canvas: Canvas, text: String, paint: TextPaint, x: Float, y: Float, maxWidth: Float) {
        val cut = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END)
        canvas.drawText(cut, 0, cut.length, x, y, paint)
    }
}
