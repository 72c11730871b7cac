package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerBooking
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBooking

/**
 * Site bookings for the columns view (the `bookings` lane): the next [LIMIT] of them. Loads on IO
 * via [run]; empty when the site isn't ready.
 */
class SiteColumnBookingsLoader(
    private val ctx: Context,
    private val bookingCfg: LedgerWebBridge.Config?,
) {
    suspend fun run(): List<SiteBooking> {
        val cfg = bookingCfg ?: LedgerWebBridge.config(ctx)
        return if (!cfg.ready) emptyList() else LedgerBooking.bookings(ctx, LIMIT, cfgOverride = bookingCfg)
    }

    companion object {
        const val LIMIT = 50
    }
}
