/*
 * Filters local items on their joined title, meta and body text, then appends corpus text hits.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LedgerSearch

internal suspend fun ReadingLogFragment.runSearchTextHits(toks: List<String>): List<LogItem> {
        val local = gather(null, null).filter {
            LedgerSearch.matches(toks, "${it.title} ${it.meta} ${it.body}")
        }
        return local + corpusTextHits(toks)
    }
