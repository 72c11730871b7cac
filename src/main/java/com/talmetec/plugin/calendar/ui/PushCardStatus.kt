package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/** Push one card to the web board via [LedgerWebBridge] and return a status line. */
internal class PushCardStatus(val fragment: LedgerItemsFragment, val item: LedgerItem) {
    /**
     * requireContext throws if the fragment is detached; the bridge's status is returned
     * unchanged.
     */
    suspend fun run(): String = LedgerWebBridge.pushCard(fragment.requireContext(), item)
}
