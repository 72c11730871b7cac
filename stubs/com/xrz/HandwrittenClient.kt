// Stand-in for the handwriting daemon of Bigme e-ink tablets (com.xrz.HandwrittenClient, a system
// service the app reaches by reflection; no library). The daemon reads the pen raw and hands each
// event to the registered InputListener; here the pen is the bound view's own MotionEvents: a
// stylus (or its eraser end) touch becomes onInputTouch(action, x, y, pressure 0..4096, tool,
// wall-clock nanoseconds). The daemon's canvas is an overlay bitmap of the connected size.
package com.xrz

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

class HandwrittenClient(@Suppress("UNUSED_PARAMETER") context: Context) {

    interface InputListener {
        fun onInputTouch(action: Int, x: Float, y: Float, pressure: Float, tool: Int, timestampNs: Long): Int
    }

    private var view: View? = null
    private var listener: InputListener? = null
    private var inputEnabled = false
    private var layout = Rect()
    private var canvas: Canvas? = null

    fun bindView(view: View) {
        this.view = view
        view.setOnTouchListener { _, event -> onTouch(event) }
    }

    fun unBindView() {
        view?.setOnTouchListener(null)
        view = null
    }

    fun registerInputListener(listener: InputListener) {
        this.listener = listener
    }

    fun unregisterInputListener() {
        listener = null
    }

    fun connect(width: Int, height: Int): Boolean {
        if (width <= 0 || height <= 0) return false
        layout = Rect(0, 0, width, height)
        canvas = Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
        return true
    }

    fun disconnect() {
        canvas = null
    }

    fun updateLayout() {
        view?.let { if (it.width > 0 && it.height > 0) layout = Rect(0, 0, it.width, it.height) }
    }

    fun updateRotation() {}

    fun getCurViewRotation(): Int = view?.display?.rotation ?: 0

    fun getViewLayout(): Rect = Rect(layout)

    fun getCanvas(): Canvas? = canvas

    fun setOverlayEnabled(enabled: Boolean) {}

    fun setBlendEnabled(enabled: Boolean) {}

    /** Refreshes [rect] of the panel in [mode]; the overlay is already what shows. */
    fun inValidate(rect: Rect, mode: Int) {}

    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
    }

    private fun onTouch(event: MotionEvent): Boolean {
        val l = listener ?: return false
        if (!inputEnabled) return false
        val tool = when (event.getToolType(0)) {
            MotionEvent.TOOL_TYPE_STYLUS -> 0
            MotionEvent.TOOL_TYPE_ERASER -> 1
            else -> return false
        }
        val action = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> 1
            MotionEvent.ACTION_MOVE -> 2
            MotionEvent.ACTION_UP -> 3
            MotionEvent.ACTION_CANCEL -> 4
            else -> return false
        }
        l.onInputTouch(action, event.x, event.y, event.pressure * 4096f, tool, System.currentTimeMillis() * 1_000_000L)
        return true
    }
}
