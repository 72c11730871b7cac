/*
 * Builds a synthesis request from the corpus: gathered snippets are filtered for substance,
 * deduplicated by their text, matched against the topic and quoted with their citations in a
 * prompt sent through the fragment's chat service.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.SemanticRoots
import com.talmetec.plugin.calendar.ot.Spiral
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.io.File

/** Gathers the substantial, deduplicated snippets of the spiral scope, keeps the ones nearest to the topic
 *  and asks the chat service for one synthesized piece. Returns the answer with its source tags, or null
 *  when nothing is near enough. */
internal fun synthesizeTopic(ctx: Context, topic: String, fragment: CalendarDayFragment, provider: String, key: String, model: String, root: File) : Pair<LedgerChatService.Result, String>? {
    // Any failure while gathering, filtering or deduplicating yields an empty list, which ends in
    // a null return rather than an exception.
    val snippets = try { Spiral.dedupe(fragment.corpusService.gather(root, Spiral.SCOPE).filter { Spiral.isSubstantial(it.text) }) { it.text } } catch (e: Throwable) { emptyList() }
    val neighbors = SemanticRoots.neighbors(ctx, topic, snippets, 16, 0.42)
    if (neighbors.isEmpty()) return null
    // Each neighbor's text is cut to 500 characters and the whole prompt later to 9000, so with
    // many long neighbors the trailing entries can be lost.
    val source = neighbors.map { "• [${it.snippet.citation}] ${it.snippet.text.take(500)}" }
    val prompt = "" +
        "TOPIC: " + topic + "\n\n" +
        "The author's own picks, highlights and notes that rhyme with it:\n" + source.joinToString("\n")
    val result = fragment.chatService.run(
        provider, key, model,
        "You are the synthesist on Jonas's own ledger. He names a TOPIC and hands you the picks, " +
        "highlights and notes of his own that rhyme with it, each tagged with where it came from.\n\n" +
        "Write ONE aggregated piece, 120–220 words, plain text, no markdown, no bullet points, no emojis, no preamble. " +
        "Everything in it must come from the material — no outside facts, no filler, no throat-clearing. " +
        "Name the source tag in brackets after each point you take from a piece, exactly as given. " +
        "Say what these pieces make TOGETHER about the topic — the claim true of them jointly — and where they pull against each other. " +
        "End with one line he could carry further.\n\n" +
        "Voice: sardonic, straightforward, kind. Short sentences. If the material does not really bear on the topic, say so in one line and stop.",
        prompt.take(9000))
    // This list holds every neighbor's tag, whether or not the answer used it, and is returned
    // even when the result is an error.
    val cites = neighbors.joinToString("\n") { "• [${it.snippet.citation}]" }
    return result to cites
}
