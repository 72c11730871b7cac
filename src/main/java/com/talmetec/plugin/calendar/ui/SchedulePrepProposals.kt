package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.SchedulePrep
import java.io.File
import java.time.LocalDate

/** Schedule-prep proposals for the day; an empty list if assembling them fails. */
internal class SchedulePrepProposals(
    val appCtx: android.content.Context?,
    val fragment: LedgerItemsFragment,
    val root: File,
    val day: LocalDate
) {
    suspend fun run(): List<SchedulePrep.Proposal> =
        runCatching {
            // A null appCtx throws inside runCatching, so it gives an empty list instead of
            // crashing the caller.
            SchedulePrep.assemble(appCtx!!, fragment.calendarDayService, fragment.corpusService, root, day)
        }.getOrDefault(emptyList())
}
