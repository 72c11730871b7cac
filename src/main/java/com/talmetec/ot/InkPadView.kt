package com.talmetec.ot

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A page to write on with the pen over printed stationery: the strokes drawn by touch, the
 * stationery's painter behind them, and the page rendered to a bitmap once inked.
 */
class InkPadView(context: Context) : View(context) {

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = mutableListOf<Stroke>()
    private var stationery: ((Canvas, Int, Int) -> Unit)? = null
    private var current: Path? = null

    /** Pen width in pixels; 0 erases the stroke it touches instead of drawing. */
    var penWidth: Float = 3f * resources.displayMetrics.density

    /** True while nothing is written on the page. */
    val isBlank: Boolean get() = strokes.isEmpty()

    fun setStationery(painter: (Canvas, Int, Int) -> Unit) {
        stationery = painter
    }

    fun clear() {
        strokes.clear(); invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        stationery?.invoke(canvas, width, height)
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (penWidth <= 0f) {
                    strokes.removeAll { s -> android.graphics.RectF().also { s.path.computeBounds(it, true) }.contains(event.x, event.y) }
                } else {
                    current = Path().apply { moveTo(event.x, event.y) }
                    strokes += Stroke(current!!, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        style = Paint.Style.STROKE; strokeWidth = penWidth; color = 0xFF101010.toInt()
                        strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                    })
                }
            }
            MotionEvent.ACTION_MOVE -> current?.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> { current?.lineTo(event.x, event.y); current = null }
        }
        invalidate()
        return true
    }

    /** The page with its stationery and ink, or null while it is blank. */
    fun render(): Bitmap? {
        if (isBlank) return null
        val w = width.takeIf { it > 0 } ?: (resources.displayMetrics.widthPixels)
        val h = height.takeIf { it > 0 } ?: (resources.displayMetrics.heightPixels)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
    }

    companion object {
        /** The pen bar of a pad: fine, medium and bold pens, an eraser and clearing the page. */
        fun penBar(ctx: Context, pad: InkPadView): View {
            val d = ctx.resources.displayMetrics.density
            return LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                fun tool(label: String, act: () -> Unit) = addView(TextView(ctx).apply {
                    text = label; textSize = 14f; setPadding((10 * d).toInt(), (4 * d).toInt(), (10 * d).toInt(), (4 * d).toInt())
                    setOnClickListener { act() }
                })
                tool("Fine") { pad.penWidth = 1.5f * d }
                tool("Pen") { pad.penWidth = 3f * d }
                tool("Bold") { pad.penWidth = 6f * d }
                tool("Eraser") { pad.penWidth = 0f }
                tool("Clear") { pad.clear() }
            }
        }
    }
}
