package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.calendar.da.v2.ReadingEvent
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.feeds.da.FeedEntry
import java.io.File
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/** Adds [e] to today's reading log (the day page's reading events), with the passage and note about it. */
internal fun logReadingEvent(service: CalendarDayService, root: File, e: FeedEntry, excerpt: String?, note: String?, starred: Boolean) {
    val today = LocalDate.now()
    val day = service.load(root, today, null, Locale.getDefault())
    day.readingEvents.add(ReadingEvent("feed-${e.id}-${System.currentTimeMillis()}", ReadingEvent.Kind.ARTICLE, Date(), e.title,
        e.feedTitle.ifBlank { null }, e.url.ifBlank { null }, excerpt?.ifBlank { null }, note?.ifBlank { null }, starred = starred))
    service.save(root, today, day)
}
