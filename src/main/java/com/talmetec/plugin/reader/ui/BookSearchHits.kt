/*
 * Gathers corpus snippets under the documents root and keeps up to 60 whose title, source and text
 * together match the tokens.
 */
package com.talmetec.plugin.reader.ui

import android.content.Context
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.ot.LedgerSearch
import com.talmetec.plugin.chat.da.CorpusSnippet

/** The corpus-wide book hits for [toks] (off the main thread). */
internal fun ReaderFragment.gatherBookHits(ctx: Context, toks: List<String>): List<CorpusSnippet> =
    runCatching {
        // Any exception while gathering or matching yields an empty list, so callers see failure
        // as no hits.
        corpusService.gather(LedgerPaths.documentsRoot(ctx))
            .filter { LedgerSearch.matches(toks, "${it.title} ${it.source} ${it.text}") }
            .take(60)
    }.getOrDefault(emptyList())
