package com.talmetec.ui.main

import android.graphics.Bitmap

/**
 * Recognises [bitmap] (consuming and recycling it) off the main thread, then files it through
 * [confirmOcrFiling]; a failed read just keeps the image as-is.
 */
internal suspend fun MainActivity.fileOcrResult(
    bitmap: Bitmap,
    creds: Triple<String, String, String>,
) {
    val result = recognizeOnIo(bitmap, creds)
    // Recycled before the null check, so it is freed on both paths and must not be touched after
    // this.
    bitmap.recycle()
    if (result == null) {
        toast("Couldn't read it clearly — kept just the image")
        return
    }
    confirmOcrFiling(result)
}
