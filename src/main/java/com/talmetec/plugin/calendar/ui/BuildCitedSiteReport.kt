package com.talmetec.plugin.calendar.ui

import android.content.Context

import com.talmetec.plugin.calendar.nw.LedgerSite
import com.talmetec.plugin.calendar.nw.SiteLinker

import java.net.URI

/**
 * Builds a site hit for each cited url, titled from the site catalogue where the page
 * is known (the url and its host otherwise), and places them as site grams.
 */
internal suspend fun CalendarDayFragment.buildCitedSiteReport(urls: List<String>, ctx: Context, sites: List<LedgerSite>): String {
    val cat = runCatching { SiteLinker.catalogue(ctx, sites) }.getOrDefault(emptyList())
    val items = urls.map { u ->
        val e = cat.firstOrNull { it.url == u }
        Pair(e?.title ?: u, SiteLinker.Hit(url = u, title = e?.title ?: u,
            siteName = e?.siteName ?: (runCatching { URI(u).host }.getOrNull() ?: ""), score = 0))
    }
    return placeSiteGrams(items)
}
