/*
 * Answers handwriting on a sticky gram. It reads the card's face, builds a prompt from the earlier
 * page text, the card's printed text and the reader's turn, asks the model for a reply, and
 * records the exchange. The reply then goes onto the live page or, for another day, into that
 * day's stored page. Each failing step ends early with a short message.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.plugin.calendar.ot.SynthCorrespondence
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CalendarDayFragment.threadedStickyTurn(
    ctx: Context?, summonDate: LocalDate, pageKey: String,
    creds: Triple<String, String, String>,
    element: ImageElement
) {
    val face = withContext(Dispatchers.IO) { readStickyFace(creds, element) }
    if (face == null) {
        runCatching { if (isAdded) showMessage("❖ The sticky's face couldn't be read.", binding.root) }
        return
    }
    val (readerTurn, faceText) = face
    // Both blank leaves nothing to answer; a blank turn alone lets the whole face text stand in
    // for it in the prompt.
    if (readerTurn.isBlank() && faceText.isBlank()) {
        runCatching { if (isAdded) showMessage("❖ Nothing new on the card — write on it first.", binding.root) }
        return
    }
    runCatching { if (isAdded && view != null) showMessage("❖ Writing back…", binding.root) }

    val earlier = withContext(Dispatchers.IO) { readEarlierPage(ctx, pageKey) }
    // Sections go earlier page, then card text (each only when non-blank), then the handwriting
    // and the instruction.
    val prompt = buildString {
        if (earlier.isNotBlank()) {
            append("Earlier on this page:\n").append(earlier).append("\n\n")
        }
        if (element.cardText.isNotBlank()) {
            append("The card he wrote on says:\n").append(element.cardText).append("\n\n")
        }
        append("He wrote on the card, by hand:\n")
        append(readerTurn.ifBlank { faceText })
        append("\n\nReply in the correspondence — short, sized for a card.")
    }
    val reply = withContext(Dispatchers.IO) { askCardReply(creds, prompt) }
    if (reply.isNullOrBlank()) {
        runCatching { if (isAdded) showMessage("❖ No reply came back — try the summon again.", binding.root) }
        return
    }
    // Recorded before placing, whichever day it lands on; the turn is cut to 280 characters.
    SynthCorrespondence.record(
        ctx!!, summonDate, pageKey, emptyList(),
        "[on the card] ${readerTurn.take(280)}", reply
    )
    // The reply goes on the live page only while the fragment is attached and still shows the
    // summoned day.
    val sameDay = isAdded && view != null && summonDate == currentDate
    if (sameDay) {
        // A returned key other than pageKey means the reply ran onto a continuation page.
        val placedOn = placeSynthReply(reply, pageKey)
        showMessage(
            if (placedOn == pageKey) "❖ Written back."
            else "❖ Written back — continued on the next page.",
            binding.root
        )
        placeCitedSiteGrams(reply)
    } else {
        withContext(Dispatchers.IO) {
            placeThreadedStickyReply(ctx, summonDate, pageKey, reply)
        }
        runCatching { if (isAdded) showMessage("❖ Written back on $summonDate.", binding.root) }
    }
}
