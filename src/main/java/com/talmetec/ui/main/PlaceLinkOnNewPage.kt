package com.talmetec.ui.main

/** Places a shared web page's link card on a new note page. */
internal suspend fun MainActivity.placeLinkOnNewPage(url: String, title: String, blurb: String) {
    // A failed render stops here; the URL doubles as the source link.
    val bitmap = renderLinkCard(url, title, blurb) ?: return
    placeOnNewNotePage(bitmap, url, title)
}
