package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerBooking
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBooking
import java.time.LocalDate

/**
 * Site bookings for [start, end], widened by a day on each side. Runs on IO
 * via [run].
 */
class SiteDueBookingsLoader(
    private val ctx: Context,
    private val start: LocalDate,
    private val end: LocalDate,
    private val bookingCfg: LedgerWebBridge.Config,
) {
    suspend fun run(): List<SiteBooking> {
        // The range is widened by one day on each side: a 10th–12th request queries the 9th–13th.
        // LocalDate.toString gives the ISO form.
        return LedgerBooking.bookings(
            ctx, start.minusDays(1).toString(), end.plusDays(1).toString(),
            config = bookingCfg,
        )
    }
}
