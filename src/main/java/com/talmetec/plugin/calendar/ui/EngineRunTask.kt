package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.plugin.calendar.ot.SynthEngines
import com.talmetec.plugin.chat.nw.LedgerChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runEngineTask(
    fragment: CalendarDayFragment,
    sources: List<Pair<String, String>>,
    engine: SynthEngines.Engine,
    ctx: Context,
    pickInk: Boolean,
    material: String,
    provider: String,
    key: String,
    model: String,
    creds: Triple<String, String, String>,
) {
    // The engines read the drawn page (`pageInkText`); the optional
    // second fetch adds the handwriting on the picks (`picksInkText`).
    val res = withContext(Dispatchers.IO) {
        runEngineAnswer(
            fragment, pickInk, material, provider, key, model, engine, creds,
        )
    }
    when (res) {
        is LedgerChatService.Result.Ok -> {
            // The sources ride as provenance in the placed note.
            val note = if (sources.isEmpty()) "" else
                "\n\nSources:\n" + sources.joinToString("\n") { (l, u) ->
                    "• $l" + if (u.isBlank()) "" else " — $u"
                }
            // The engine name heads the note, then the trimmed answer, then any sources.
            fragment.placeGeneratedText(
                "${engine.name}\n\n${res.answer.trim()}$note",
            )
            // The sites cited in the answer are placed as site grams.
            fragment.placeCitedSiteGrams(res.answer)
            // Offer to begin the write from the synth's answer.
            fragment.offerBeginTheWrite(engine.name, res.answer.trim())
        }
        is LedgerChatService.Result.Err ->
            Toast.makeText(ctx, "⚠ ${res.message}", Toast.LENGTH_LONG).show()
    }
}

/**
 * The engine run's IO stage (see [runEngineTask]): reads the drawn
 * page (and optionally the ink on the picks), appends it to the
 * material, and runs the chosen engine with the site reference block
 * added to its prompt.
 */
private suspend fun runEngineAnswer(
    fragment: CalendarDayFragment,
    pickInk: Boolean,
    material: String,
    provider: String,
    key: String,
    model: String,
    engine: SynthEngines.Engine,
    creds: Triple<String, String, String>,
): LedgerChatService.Result {
    // A failed or null ink read counts as no ink, so the engine still runs on the material alone.
    val ink = runCatching { fragment.pageInkText(creds) }.getOrNull().orEmpty().trim()
    // The picks are read only when asked for, which saves the second fetch otherwise.
    val picksInk = if (pickInk) {
        runCatching { fragment.picksInkText(creds) }.getOrNull().orEmpty().trim()
    } else ""
    // Each ink block is added only when non-blank and is capped at 2500 characters.
    val withInk = material +
        (if (ink.isBlank()) "" else "\n• [ink] ${ink.take(2500)}") +
        (if (picksInk.isBlank()) "" else "\n• [pick ink — the handwriting on the picks] ${picksInk.take(2500)}")
    // The site reference block is built from the same ink-extended text that is sent as input.
    return fragment.chatService.run(
        provider,
        key,
        model,
        engine.prompt + fragment.siteReferenceBlock(withInk),
        withInk,
    )
}
