package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerBooking
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBooking

/** Bookings fetched through the ledger web bridge; empty when the bridge is not ready. */
internal suspend fun loadSiteBookings(bookingCfg: LedgerWebBridge.Config?, context: Context): List<SiteBooking> {
    val cfg = bookingCfg ?: LedgerWebBridge.config(context)
    return if (!cfg.ready) {
        emptyList()
    } else {
        // Forwards the original override, which may be null, not the resolved config; requests at
        // most 60.
        LedgerBooking.bookings(
            context, limit = 60,
            cfgOverride = bookingCfg
        )
    }
}
