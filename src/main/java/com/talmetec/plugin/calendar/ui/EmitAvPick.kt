package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the poster on the IO dispatcher, then hands the labelled pick over while the fragment is still added.
 */
internal suspend fun CorrespondenceFragment.emitAvPick(pick: CorrespondenceFragment.AvPick, onPicked: (String, Bitmap?, File, String, String) -> Unit) {
    // Decoding runs on the IO dispatcher so the caller's thread is not blocked by file reads.
    val poster = withContext(Dispatchers.IO) { avPosterFor(pick) }
    // If the fragment detached during the load, no callback will take the bitmap, so it is freed
    // here.
    if (!isAdded) { poster?.recycle(); return }
    val label = (if (pick.kind == "video") "Video · " else "Voice · ") + pick.title.take(24)
    onPicked(label, poster, pick.file, pick.kind, pick.title)
}
