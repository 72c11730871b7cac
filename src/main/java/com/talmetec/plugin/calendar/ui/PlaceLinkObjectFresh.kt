package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.LinkCardRenderer
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.michaelfilter.nw.IntakePageStore

import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Places a link card for the url on the current day under the day's lock, then
 * re-loads the day fresh from disk (null if that load fails).
 *
 * `alsoFile`: the link is also filed on the intake pages of the day.
 */
private suspend fun CalendarDayFragment.placeLinkObjectFresh(url: Ref.ObjectRef<String>, title: String, kind: String, alsoFile: Boolean, label: String): CalendarDay? {
        val bmp = LinkCardRenderer.render(url.element, title, kind)
        val lock = DayLocks.locks
            .getOrPut(currentDate.toString()) { Any() }
        return synchronized(lock) {
            try {
                PickingsPlacement.place(calendarDayService, documentsRoot(), bmp, currentDate, notePage ?: "default", url.element, label, title = title)
            } catch (e: Throwable) { /* a failed placement is ignored; the re-load still runs */ }
            try {
                calendarDayService.load(documentsRoot(), currentDate, null, Locale.getDefault())
            } catch (e: Throwable) { null }
        }
            .also {
                // also file the link on the day's intake pages
                if (alsoFile) runCatching {
                    IntakePageStore.fileLink(requireContext(), currentDate, kind, url.element, title.ifBlank { null })
                }
            }
}
