/*
 * Fetches one day's roster through RosterBridge and turns any failure into an empty list.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.RosterBridge

/** Session attendees scheduled for a single day. */
internal class RosterDayAttendees(
    private val ctx: Context,
    private val day: String,
    private val cfg: LedgerWebBridge.Config,
) {
    suspend fun load(): List<RosterBridge.Attendee> {
        // A failed fetch looks the same as a day with no attendees.
        return runCatching { RosterBridge.roster(ctx, day, cfg) }.getOrDefault(emptyList())
    }
}
