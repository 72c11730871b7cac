package com.talmetec.ui.main

import com.talmetec.plugin.calendar.ot.TaskDoneQueue
import java.time.LocalDate

/**
 * The "calendar day changed" half of [drainWidgetDoneQueue]: take the pending widget-done
 * taps and apply them to their calendar days.
 *
 * @return the set of calendar dates the drain changed; empty when nothing changed or the
 *   drain failed.
 */
internal suspend fun MainActivity.drainWidgetDoneQueueChanged(): Set<LocalDate> = runCatching {
    // Any exception from the drain is swallowed and returned as an empty set, so callers treat a
    // failure like "nothing changed".
    TaskDoneQueue.drain(
        this@drainWidgetDoneQueueChanged,
        calendarDayService,
        documentsRoot(),
    )
}.getOrDefault(emptySet())
