package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerMedia
import com.talmetec.plugin.calendar.ot.DayLocks
import com.talmetec.plugin.calendar.ot.PagePrefs
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.calendar.ot.PickingsStore
import java.util.Locale

// File `element` away onto its own page in the Pickings book.
// Append a fresh Pickings page titled `chosenName`, place `element`'s
// artwork onto it and mark the intake copy `graduatedTo`. Returns the
// new page's key — null when anything fails.
suspend fun graduateIntakeBoardKey(
    fragment: CalendarDayFragment,
    chosenName: String,
    context: Context,
    element: ImageElement
): String? {
    return try {
        val root = fragment.documentsRoot()
        // The name is trimmed and capped at 48 characters before the page is created.
        val name = chosenName.trim().take(48)
        val created = PickingsStore.add(context, fragment.currentDate, name)
        val bmp = LedgerMedia.resolveBitmap(
            context,
            element.data,
            element.dataRef
        )
        // If the artwork cannot be resolved, the new page stays without it, but the key is still
        // returned.
        if (bmp != null) {
            PickingsPlacement.place(
                service = fragment.calendarDayService,
                root = root,
                bitmap = bmp,
                date = fragment.currentDate,
                key = created.key,
                sourceLink = element.sourceLink,
                sourceLabel = element.sourceLabel,
                contextLoosened = false,
                cardText = element.cardText,
                sourceFeed = element.sourceFeed
            )
        }
        // Mark the intake copy as graduated under the day's lock; a day
        // file that exists but does not load is left untouched.
        synchronized(DayLocks.locks.getOrPut(fragment.currentDate.toString()) { Any() }) {
            val svc = fragment.calendarDayService
            val day = svc.loadOrNull(root, fragment.currentDate, Locale.getDefault())
                ?: if (svc.exists(root, fragment.currentDate)) {
                    // This exits only the lock block, so the new key is still returned.
                    return@synchronized
                } else {
                    // This is reached only when no day file exists, using the configured setting
                    // hour.
                    svc.load(
                        root,
                        fragment.currentDate,
                        PagePrefs.settingHour(context),
                        Locale.getDefault()
                    )
                }
            // If no element has this id, nothing is marked, but the day is still saved.
            day.imageElements
                .firstOrNull { it.elementId == element.elementId }
                ?.graduatedTo = created.key
            svc.save(root, fragment.currentDate, day)
        }
        created.key
    } catch (e: Throwable) {
        null
    }
}
