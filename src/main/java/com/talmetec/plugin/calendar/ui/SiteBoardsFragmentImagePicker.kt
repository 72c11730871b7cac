/*
 * Re-encodes a picked image as PNG, posts it on the IO dispatcher, and toasts the result.
 */
package com.talmetec.plugin.calendar.ui

import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SiteBoardsFragment.uploadPicked(uri: Uri, cardId: Pair<Int, Long>) {
    val png = withContext(Dispatchers.IO) { readPngBytes(uri) }
    if (png == null) {
        toast("Couldn't read image")
        return
    }
    val cfg = boardsCfg()
    val status = withContext(Dispatchers.IO) { postPng(cardId, png, cfg) }
    // Only the status "Reply posted" is reworded; any other string appears unchanged.
    toast(if (status == "Reply posted") "Uploaded to card" else status)
}
