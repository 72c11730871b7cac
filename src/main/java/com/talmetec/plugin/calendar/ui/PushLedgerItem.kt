package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.nw.LedgerTaskSync

/**
 * Pushes a ledger item to the task sync, then to the event sync.
 */
suspend fun pushLedgerItem(fragment: CalendarDayFragment, item: LedgerItem) {
    // The task push runs first; if it throws, the event push never runs.
    LedgerTaskSync.pushTask(fragment.requireContext(), item)
    LedgerEventSync.pushEvent(fragment.requireContext(), item)
}
