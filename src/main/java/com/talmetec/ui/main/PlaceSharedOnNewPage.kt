package com.talmetec.ui.main

/** Renders a shared note as a sticky card and places it on a new note page. */
internal suspend fun MainActivity.placeSharedOnNewPage(text: String) {
    // If the card can't be rendered, no page is created.
    val bitmap = stickyCard(text) ?: return
    placeOnNewNotePage(bitmap, "", "Shared note")
}
