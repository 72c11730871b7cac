/*
 * Gives callers a single multi-day attendee load by handing its days, context and config to
 * RosterDaysAttendees.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.RosterBridge

/** Loads session attendees across the supplied days. */
internal class RosterAttendeesLoader(
    private val days: List<String>,
    private val ctx: Context,
    private val cfg: LedgerWebBridge.Config,
) {
    /**
     * Builds a new aggregator on each call, so nothing is cached between loads.
     */
    suspend fun load(): List<RosterBridge.Attendee> = RosterDaysAttendees(days, ctx, cfg).load()
}
