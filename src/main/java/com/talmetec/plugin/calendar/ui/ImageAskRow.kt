package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.calendar.ot.AskBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Ask the Ledger about a tagged picture: the card's material, resolved off
 *  the main thread, with its label or a generic phrase as fallback. */
internal suspend fun imageAskRow(fragment: CalendarDayFragment, element: ImageElement) {
    val creds = fragment.aiCreds()
    val material =
        withContext(Dispatchers.IO) {
            // Card resolution runs on the IO dispatcher; the credentials were read before the
            // switch.
            imageAskMaterial(creds, fragment, element)
        }
    // The fragment may have been detached during the suspension, and then nothing is asked.
    if (!fragment.isAdded) return
    AskBridge.askFrom(
        fragment,
        material.ifBlank { element.sourceLabel.ifBlank { "this card" } },
        element.sourceLabel.ifBlank { "a card on the page" },
        LedgerUri.page(fragment.currentDate.toString(), fragment.notePage ?: "default"),
        "the Ledger")
}
