package com.talmetec.ui.main

import com.talmetec.plugin.calendar.ot.GramDestinations

/** Renders a shared note as a sticky card and places it at [dest]. */
internal suspend fun MainActivity.placeSharedGram(
    text: String, dest: GramDestinations.Destination,
) {
    // A null card ends the call quietly, so nothing is placed.
    val bitmap = stickyCard(text) ?: return
    // A shared note has no source URL, so the link is empty.
    placeGram(bitmap, dest, "", "Shared note", false)
}
