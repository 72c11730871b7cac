package com.talmetec.ui.main

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.nw.VisionOcr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the structured OCR read off the main thread. Returns null on any failure, so callers
 * can fall back gracefully.
 */
internal suspend fun recognizeOnIo(
    bitmap: Bitmap,
    creds: Triple<String, String, String>,
): VisionOcr.OcrResult? = withContext(Dispatchers.IO) {
    // Any exception from the read becomes null, and the creds triple is passed in order: first,
    // second, third.
    runCatching { VisionOcr.recognizeStructured(bitmap, creds.first, creds.second, creds.third) }
        .getOrNull()
}
