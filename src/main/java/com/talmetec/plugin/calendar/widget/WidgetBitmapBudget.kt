package com.talmetec.plugin.calendar.widget

import android.content.Context
import kotlin.math.sqrt

/**
 * Limits widget bitmaps to the pixel area of the device's screen.
 */
object WidgetBitmapBudget {

    /**
     * @param screenW/screenH the screen size in pixels, used as the area budget.
     * @param rawW/rawH the size we'd render uncapped.
     * @return the scale (<= 1.0) that brings the raw area within the budget, keeping the aspect;
     *   1.0 when any size is not positive.
     */
    fun capScale(screenW: Int, screenH: Int, rawW: Int, rawH: Int): Float {
        if (rawW <= 0 || rawH <= 0 || screenW <= 0 || screenH <= 0) return 1f
        // Long products keep large sizes from overflowing Int.
        val budgetArea = screenW.toLong() * screenH
        val rawArea = rawW.toLong() * rawH
        if (rawArea <= budgetArea) return 1f
        // Scaling both sides by s scales the area by s². A budget of 1080×2400 against a raw
        // 2160×2400 gives sqrt(0.5) ≈ 0.707.
        return sqrt(budgetArea.toDouble() / rawArea.toDouble()).toFloat()
    }

    /** Convenience wrapper reading the screen size from a Context. */
    fun capScale(context: Context, rawW: Int, rawH: Int): Float {
        val dm = context.resources.displayMetrics
        return capScale(dm.widthPixels, dm.heightPixels, rawW, rawH)
    }
}
