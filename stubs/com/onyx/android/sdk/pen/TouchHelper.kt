// Stand-in for the pen SDK of Onyx e-ink tablets (com.onyx.android.sdk.pen, not on Maven Central).
// The device reads the pen raw and hands each stroke to a RawInputCallback; here the pen is the
// view's own MotionEvents: inside the limit rect and outside the excluded rects, a pen touch (or a
// touch of no named tool, with finger touch on) becomes begin / move / end calls and the stroke's
// point list. A finger's touches are no ink: they go on to the views (the page's swipes).
package com.onyx.android.sdk.pen

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.onyx.android.sdk.data.note.TouchPoint
import com.onyx.android.sdk.pen.data.TouchPointList

class TouchHelper private constructor(private val view: View, private val callback: RawInputCallback) {

    private val limit = Rect()
    private var exclude: List<Rect> = emptyList()
    private var open = false
    private var enabled = true
    private var fingerTouch = false
    private var stroke: TouchPointList? = null

    fun setLimitRect(rect: Rect, excludeRects: List<Rect>): TouchHelper = apply {
        limit.set(rect)
        exclude = excludeRects.map { Rect(it) }
    }

    fun setStrokeWidth(width: Float): TouchHelper = this

    fun setStrokeColor(color: Int): TouchHelper = this

    fun openRawDrawing(): TouchHelper = apply {
        open = true
        view.setOnTouchListener { _, event -> onTouch(event) }
    }

    fun closeRawDrawing() {
        open = false
        stroke = null
        view.setOnTouchListener(null)
    }

    fun setRawDrawingEnabled(enabled: Boolean): TouchHelper = apply { this.enabled = enabled }

    fun enableFingerTouch(enabled: Boolean): TouchHelper = apply { fingerTouch = enabled }

    private fun onTouch(event: MotionEvent): Boolean {
        if (!open || !enabled) return false
        val pen = event.getToolType(0).let { it == MotionEvent.TOOL_TYPE_STYLUS || it == MotionEvent.TOOL_TYPE_ERASER }
        if (!pen && (!fingerTouch || event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER)) return false
        val x = event.x.toInt()
        val y = event.y.toInt()
        val point = TouchPoint(event.x, event.y, event.pressure, event.size, event.eventTime)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!limit.contains(x, y) || exclude.any { it.contains(x, y) }) return false
                stroke = TouchPointList().also { it.add(point) }
                callback.onBeginRawDrawing(false, point)
            }
            MotionEvent.ACTION_MOVE -> {
                val list = stroke ?: return false
                list.add(point)
                callback.onRawDrawingTouchPointMoveReceived(point)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val list = stroke ?: return false
                stroke = null
                list.add(point)
                callback.onEndRawDrawing(false, point)
                callback.onRawDrawingTouchPointListReceived(list)
            }
        }
        return true
    }

    companion object {
        @JvmStatic
        fun create(view: View, callback: RawInputCallback): TouchHelper = TouchHelper(view, callback)
    }
}

/** What the pen SDK tells the app while the pen draws. */
abstract class RawInputCallback {
    abstract fun onBeginRawDrawing(shortcut: Boolean, point: TouchPoint)
    abstract fun onEndRawDrawing(shortcut: Boolean, point: TouchPoint)
    abstract fun onRawDrawingTouchPointMoveReceived(point: TouchPoint)
    abstract fun onRawDrawingTouchPointListReceived(list: TouchPointList)
}
