/*
 * Starts one coroutine per day and merges their attendee lists once all of them finish.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.RosterBridge
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Aggregates attendees across several days concurrently. */
internal class RosterDaysAttendees(
    private val days: List<String>,
    private val ctx: Context,
    private val cfg: LedgerWebBridge.Config,
) {
    suspend fun load(): List<RosterBridge.Attendee> = coroutineScope {
        // Lists keep the order of days, not finish order: days [a, b] put a's attendees before
        // b's, and no days gives an empty list.
        days.map { day -> async { RosterDayAttendees(ctx, day, cfg).load() } }
            .awaitAll()
            .flatten()
    }
}
