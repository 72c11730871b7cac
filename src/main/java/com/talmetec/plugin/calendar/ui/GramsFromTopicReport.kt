/*
 * Searches the sites for one topic and places a gram per hit, keyed by the hit's title, optionally
 * in a new note titled with label.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteLinker

internal fun gramsFromTopicReport(
    host: CalendarDayFragment,
    label: String,
    ctx: Context,
    sites: List<LedgerSite>,
    topic: String
): String {
    val hits = runCatching {
        SiteLinker.topic(ctx, topic, sites)
    }.getOrDefault(emptyList())
    // An empty or failed search returns this message before any note is started.
    if (hits.isEmpty()) return "Nothing close on your sites — or no OpenAI key for the meaning search (Ask my Ledger settings)."
    val target = if (host.siteGramsToNewPage) host.startSiteGramNote(label) else null
    val report = host.placeSiteGrams(hits.map { it.title to it }, target)
    if (target != null) host.openSiteGramNote(target)
    return report
}
