package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.ot.JournalCorpus
import com.talmetec.plugin.calendar.ot.JournalItem

/** Refresh the corpus if stale and list the journal posts of the fragment's current day. */
internal fun loadArchiveItems(ctx: Context, f: CalendarDayFragment): List<JournalItem> {
    // Refresh first so the day query reads current posts rather than a stale corpus.
    JournalCorpus.refreshIfStale(ctx)
    return JournalCorpus.itemsOn(ctx, f.currentDate)
}
