package com.talmetec.plugin.chat.ui

import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.chat.da.Section
import com.talmetec.plugin.chat.nw.NotebotLoop
import com.talmetec.plugin.chat.nw.NotebotRegistry
import com.talmetec.plugin.chat.nw.PersonaStore

/**
 * One step of Ask's conversation: builds the persona (the active prompt plus the site-reference block
 * for the question), builds the notebot's toolset bounded by [scope], and runs the model turn with the
 * caller's [askContext].
 */
suspend fun LedgerChatFragment.askOutcome(
    question: String,
    scope: Set<Section>,
    provider: String,
    apiKey: String,
    model: String,
    history: List<Pair<String, String>>,
    askContext: String,
): NotebotLoop.Outcome {
    // The reference block is appended directly after the prompt, with no separator added here.
    val persona =
        PersonaStore.activePrompt(requireContext()) +
            SiteLinker.referenceBlock(requireContext(), question)
    // The toolset is rebuilt on every call, so a changed scope takes effect on the next question.
    val registry = NotebotRegistry.build(
        requireContext().applicationContext,
        corpusService,
        calendarDayService,
        documentsRoot(),
        scope,
    )
    return NotebotLoop.converse(
        provider, apiKey, model,
        question, history, registry, persona, askContext,
    )
}
