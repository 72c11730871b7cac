package com.talmetec.ui.main

/** Pins a shared note's sticky card as a task card, titled by its first line. */
internal suspend fun MainActivity.pinSharedAsTask(text: String) {
    val bitmap = stickyCard(text) ?: return
    // The title is the first line cut to 80 characters; for example, a 200-character first line
    // keeps its first 80.
    val title = text.lineSequence().firstOrNull()?.take(80) ?: "Shared note"
    pinBitmapAsTask(bitmap, title)
}
