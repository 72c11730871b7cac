package com.talmetec.plugin.chat.fi

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.da.v2.CalendarDay
import com.talmetec.plugin.calendar.ot.LedgerDays
import java.io.File
import java.time.LocalDate
import javax.inject.Inject

/**
 * The corpus the ledger chat searches: the user's own calendar days, read through the day service.
 * Both dependencies come through the constructor, so they are there while it runs.
 */
class LedgerCorpusService @Inject constructor(
    private val calendarDayService: CalendarDayService,
    private val context: Context,
) {

    private val excludedFile get() = File(context.filesDir, "corpus-excluded.txt")

    /** Leaves the entry [key] (its address, or its title when it has none) out of the corpus from now on. */
    fun exclude(key: String) = synchronized(this) {
        if (key.isNotBlank() && key !in excluded()) excludedFile.appendText(key.replace('\n', ' ') + "\n")
    }

    /** The day pages under [root] from [from] to [to], oldest first; a day that does not load is skipped. */
    fun days(root: File, from: LocalDate? = null, to: LocalDate? = null): List<Pair<LocalDate, CalendarDay>> =
        LedgerDays.load(calendarDayService, root, from, to)

    /** The keys left out of the corpus. */
    fun excluded(): Set<String> = synchronized(this) {
        if (excludedFile.exists()) excludedFile.readLines().filter { it.isNotBlank() }.toSet() else emptySet()
    }
}
