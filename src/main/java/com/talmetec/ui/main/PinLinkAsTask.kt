package com.talmetec.ui.main

/** Pins a shared web page's link card as a task card. */
internal suspend fun MainActivity.pinLinkAsTask(url: String, title: String, blurb: String) {
    // A null card means nothing is pinned; the page title becomes the task title.
    val bitmap = renderLinkCard(url, title, blurb) ?: return
    pinBitmapAsTask(bitmap, title)
}
