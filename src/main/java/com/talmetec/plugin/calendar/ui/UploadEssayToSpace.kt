/*
 * Renders the page as PNG, Base64-encodes it without line breaks, and posts it to the chosen space
 * under a random lowercase "essay-" reference.
 */
package com.talmetec.plugin.calendar.ui

import android.util.Base64

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadEssayToSpace(
    fragment: CalendarDayFragment, ctx: android.content.Context,
    title: String, space: LedgerCommunityBridge.Space) {
    val png = fragment.pagePng()
    val b64 = Base64.encodeToString(png, Base64.NO_WRAP)
    val ref = UUID.randomUUID().toString().lowercase()
    val status = LedgerCommunityBridge.postGram(ctx, b64, title, "essay-$ref", space.id)
    // Switches to Main because, when launched from postEssayToSpace, this runs on the IO
    // dispatcher.
    withContext(Dispatchers.Main) { showEssayStatus(ctx, status) }
}
