/*
 * Gathers the open-task ledger for a day through the fragment's own day service; any failure is
 * logged as a warning and returns null instead of throwing.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.OpenTasks
import java.io.File
import java.time.LocalDate
import timber.log.Timber

/** Gathers the open-task ledger fresh; null when gathering fails. */
internal suspend fun CalendarDayFragment.openTasks(
    root: File, day: LocalDate, todayItems: List<LedgerItem>
): List<OpenTasks.Open>? = runCatching {
    // The day service passed in is the fragment's injected one.
    OpenTasks.fresh(calendarDayService, root, day, todayItems)
}.onFailure { Timber.w(it, "open tasks: gather failed") }.getOrNull()
