/*
 * Appends an attachment to today's calendar day and saves it, logging and returning any failure.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Attachment
import com.talmetec.plugin.calendar.ot.DayLocks

import java.time.LocalDate
import java.util.Locale

import timber.log.Timber

suspend fun ReadingLogFragment.saveGram(attachment: Attachment): Result<Unit> {
    val result = runCatching {
        val file = documentsRoot()
        // Today's date keys the lock and selects the day that is loaded and saved.
        val date = LocalDate.now()
        // serialize the day's read-modify-write with DayLocks
        synchronized(DayLocks.locks.getOrPut(date.toString()) { Any() }) {
            calendarDayService.load(file, date, null, Locale.getDefault()).apply {
                avGrams.add(attachment)
                calendarDayService.save(file, date, this)
            }
        }
        Unit
    }
    // Failures are logged here but still returned to the caller.
    result.onFailure { Timber.w(it, "failed to save A/V gram") }
    return result
}
