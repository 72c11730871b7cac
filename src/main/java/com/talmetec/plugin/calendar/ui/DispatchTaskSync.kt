/*
 * Pushes one ledger item to task sync and then to event sync, using the fragment's context each
 * time.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerEventSync
import com.talmetec.plugin.calendar.nw.LedgerTaskSync

internal class DispatchTaskSync(
    private val fragment: CalendarDayFragment,
    private val item: LedgerItem,
) {
    suspend fun run() {
        // If pushTask throws, pushEvent never runs. requireContext throws when the fragment is
        // detached.
        LedgerTaskSync.pushTask(fragment.requireContext(), item)
        LedgerEventSync.pushEvent(fragment.requireContext(), item)
    }
}
