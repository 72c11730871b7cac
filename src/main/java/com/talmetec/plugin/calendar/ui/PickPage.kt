/*
 * Renders the open page as a link card and places it in today's grampicks folder, then hands the
 * outcome to pickPageDone on the main thread.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.net.URI
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** ◈ Pick the page you're on as a link card placed under today's picks. */
suspend fun pickPage(link: String, title: String, f: SiteWebFragment) {
    // A throw from URI parsing, card rendering or placement becomes false instead of escaping.
    val ok = runCatching {
        val host = URI(link).host ?: ""
        val png = LinkCardRenderer.render(link, title, "web", domain = host, excerpt = "")
        PickingsPlacement.place(f.calendarDayService, f.documentsRoot(), png, date = LocalDate.now(), folder = "grampicks", sourceNodeId = "web://$link", domain = host, title = title)
        true
    }.getOrDefault(false)
    withContext(Dispatchers.Main) { pickPageDone(f, ok) }
}
