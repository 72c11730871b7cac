/*
 * Reports poster-placing progress, naming the target and counting grams.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.SiteLinker

/** Announce the placing step. */
private suspend fun CalendarDayFragment.announcePosterPlacing(
    hits: List<SiteLinker.Hit>,
    target: CalendarDayFragment.SiteGramTarget
) {
    // There is one gram per hit, so an empty list reads "0 grams".
    sayPosterProgress("Placing ${hits.size} grams on “${target.name}”…")
}
