package com.talmetec.ot

import android.graphics.Bitmap

/**
 * Live ink on Viwoods tablets (built in when BuildConfig.VIWOODS_FAST_INK). Ink is kept in
 * software unless [enable] asks for the hardware ink layer, which then shows the page bitmap it is
 * given under the pen.
 */
class ViwoodsInk {

    var hardwareInk: Boolean = false
        private set

    private var page: Bitmap? = null

    /** Takes the panel's size in pixels; [useHw] asks for the hardware ink layer. */
    fun enable(widthPx: Int, heightPx: Int, useHw: Boolean) {
        hardwareInk = useHw && widthPx > 0 && heightPx > 0
        if (!hardwareInk) page = null
    }

    fun setPageBitmap(bitmap: Bitmap) {
        page = bitmap
    }
}
