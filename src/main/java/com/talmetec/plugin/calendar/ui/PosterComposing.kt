/*
 * Reports poster-composing progress, counting one page per hit.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.SiteLinker

/** Announce the composing step. */
private suspend fun CalendarDayFragment.announcePosterComposing(
    hits: List<SiteLinker.Hit>
) {
    // An empty list yields "0 pages".
    sayPosterProgress("Composing the poster from ${hits.size} pages…")
}
