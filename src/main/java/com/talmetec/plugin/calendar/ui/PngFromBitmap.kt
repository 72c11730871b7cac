/*
 * Encodes a bitmap as PNG bytes in memory.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun pngFromBitmap(img: Bitmap): ByteArray {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value of 100 is ignored.
    img.compress(Bitmap.CompressFormat.PNG, 100, baos)
    return baos.toByteArray()
}
