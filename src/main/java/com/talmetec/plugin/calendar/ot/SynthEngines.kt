package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.plugin.chat.fi.LedgerCorpusService
import java.io.File

/**
 * The synthesis engines: each a named way of reading gathered material (a page, a basket of log
 * items, an article), run as the instructions of one model turn with the material as the message.
 */
object SynthEngines {

    /** An engine: its [name] heads the note it writes; its [prompt] is the model's instructions. */
    data class Engine(val name: String, val prompt: String)

    private const val RULES = "Plain text, no markdown, no emojis, no preamble. Everything must come from the material; " +
        "no outside facts. Where a line of the material carries a tag in brackets, name that tag after the point you take from it."

    val ENGINES = listOf(
        Engine("Summary", "Summarize the material below in 80–150 words: what it says, in the order that matters. $RULES"),
        Engine("Through-line", "Find the one claim the pieces of material below make together, state it in a sentence, " +
            "then show in a short paragraph how each piece bears on it. $RULES"),
        Engine("Tensions", "Name where the pieces of material below pull against each other: two or three tensions, " +
            "each in two sentences, and what would settle it. $RULES"),
        Engine("Questions", "Propose three questions worth answering to carry the material below further, one per line. $RULES"),
        Engine("Next steps", "From the material below, list the concrete next things to do, one per line, each with " +
            "the piece it comes from. $RULES"),
    )

    /** The engine named [name], if there is one. */
    fun byName(name: String): Engine? = ENGINES.firstOrNull { it.name == name }

    /**
     * The ledger's own pieces nearest to [material] (the day pages and annotations under [file]),
     * as a block to add to the material: each line tagged with its citation. Empty when nothing
     * in the ledger is near enough.
     */
    fun ledgerContext(ctx: Context, corpus: LedgerCorpusService, file: File, material: String): String {
        val snippets = Spiral.dedupe(corpus.gather(file).filter { Spiral.isSubstantial(it.text) }) { it.text }
            .filterNot { material.contains(it.text.trim()) }
        val near = SemanticRoots.neighbors(ctx, material, snippets, 8, 0.3)
        if (near.isEmpty()) return ""
        return "\n\nFrom the ledger:\n" + near.joinToString("\n") { "• [${it.snippet.citation}] ${it.snippet.text.take(400)}" }
    }
}
