package com.talmetec.plugin.calendar.nw

import android.content.Context
import java.io.IOException
import org.json.JSONArray

/** The bookings taken on the user's site (`ledgr/v1/bookings`). */
object LedgerBooking {

    /** Bookings from [from] to [to] (ISO dates, inclusive), from [config] or the active site. */
    fun bookings(ctx: Context, from: String, to: String, config: LedgerWebBridge.Config?): List<SiteBooking> =
        fetch(ctx, "from=$from&to=$to", config)

    /** The next [limit] bookings, from [cfgOverride] or the active site. */
    fun bookings(ctx: Context, limit: Int, cfgOverride: LedgerWebBridge.Config?): List<SiteBooking> =
        fetch(ctx, "limit=$limit", cfgOverride)

    private fun fetch(ctx: Context, query: String, cfg: LedgerWebBridge.Config?): List<SiteBooking> {
        val c = cfg ?: LedgerWebBridge.config(ctx)
        if (!c.ready) return emptyList()
        val r = LedgerWebBridge.call(c, "GET", "ledgr/v1/bookings?$query")
        if (!r.ok) throw IOException(LedgerWebBridge.errorOf(r))
        val arr = JSONArray(r.body)
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            SiteBooking(o.getLong("id"), o.optString("title"), o.optString("person"),
                o.optString("start_time"), o.optString("status"), o.optString("bucket", "todo"))
        }
    }
}
