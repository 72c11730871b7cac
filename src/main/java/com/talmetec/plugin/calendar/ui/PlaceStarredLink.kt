package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Renders a link card for the link and files it under today's date,
 * then shows the outcome on the main thread.
 */
internal suspend fun placeStarredLink(
    link: String,
    title: String,
    host: String,
    fragment: SiteWebFragment
) {
    // An exception from rendering or placing counts as failure. The value returned by place is
    // ignored.
    val ok = runCatching {
        val bmp = LinkCardRenderer.render(
            url = link,
            title = title,
            verdict = "read",
            host = host,
            tag = ""
        )
        PickingsPlacement.place(
            fragment.calendarDayService, fragment.documentsRoot(), bmp, LocalDate.now(),
            source = "intake",
            sourceId = "web://${link}",
            title = host,
            caption = title,
            seat = "read"
        )
    }.isSuccess
    withContext(Dispatchers.Main) { showLinkStarResult(fragment, ok) }
}
