/*
 * Adds freshly made image elements to the saved day for originDate under a per-date lock. Failures
 * are logged and returned as a failed Result.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.ImageElement
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.DayLocks
import java.time.LocalDate
import java.util.Locale
import timber.log.Timber

internal class DriveBySynthLanding(
    private val appCtx: Context?,
    private val originDate: LocalDate,
    private val minted: List<ImageElement>,
) {
    fun run(): kotlin.Result<Unit> =
        runCatching {
            // A null appCtx throws here, and runCatching turns that into a failure.
            val svc = CalendarDayService.create(appCtx!!)
            val root = LedgerPaths.documentsRoot(appCtx!!)
            // The lock is keyed by the date string, so other holders of that key can't interleave
            // their own load-and-save and drop these images.
            synchronized(DayLocks.locks.getOrPut(originDate.toString()) { Object() }) {
                val cur = svc.loadOrNull(root, originDate, Locale.getDefault())
                // If no saved day exists, nothing is written and run still succeeds.
                if (cur != null) {
                    cur.imageElements.addAll(minted)
                    svc.save(root, originDate, cur)
                }
            }
        }.onFailure { Timber.w(it, "detached drive-by landing failed") }
}
