package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.calendar.nw.LedgerSidecarSync

/** Probe the ledger sidecar. */
internal suspend fun FeedsFragment.probeLedgerSidecar(): Boolean =
    LedgerSidecarSync.probe(requireContext().applicationContext)
