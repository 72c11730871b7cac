package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.Attachment
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.ot.DayLocks
import java.time.LocalDate
import java.util.Locale

/** Persists [attachment] as an av-gram on today's calendar day. */
internal class RosterGramPersister(
    private val ctx: Context,
    private val fragment: RosterFragment,
    private val attachment: Attachment,
) {
    suspend fun persist(): Result<Unit> {
        return runCatching {
            val root = LedgerPaths.documentsRoot(ctx)
            // The date is read once, so a save spanning midnight still writes the day it loaded.
            val date = LocalDate.now()
            // one lock per day so concurrent writers don't overwrite each other
            val lock = DayLocks.locks.getOrPut(date.toString()) { Any() }
            // Load, append and save share one lock, so two writers on the same day can't drop each
            // other's gram.
            synchronized(lock) {
                val day = fragment.calendarDayService.load(root, date, null, Locale.getDefault())
                day.avGrams.add(attachment)
                fragment.calendarDayService.save(root, date, day)
            }
            Unit
        }
    }
}
