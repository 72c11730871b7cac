package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import java.time.LocalDate
import timber.log.Timber

/** The day pages of the ledger screens: every day file under the documents root, oldest first. */
object LedgerDays {

    /**
     * The pages dated from [from] to [to] (either null: no bound). A file that does not load is
     * skipped and left where it is, so one bad day does not empty the ledger.
     */
    fun load(service: CalendarDayService, root: File, from: LocalDate? = null, to: LocalDate? = null): List<Pair<LocalDate, CalendarDay>> =
        YearInLedgerLoader.dayFiles(root)
            .filter { (date, _) -> (from == null || !date.isBefore(from)) && (to == null || !date.isAfter(to)) }
            .sortedBy { it.first }
            .mapNotNull { (date, file) ->
                runCatching { date to service.load(file) }
                    .onFailure { Timber.w(it, "skipping unreadable ${file.name}") }
                    .getOrNull()
            }
}
