/*
 * Fetches the list of community spaces through the ledger bridge.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge

internal suspend fun loadSpaces(ctx: android.content.Context): List<LedgerCommunityBridge.Space> =
    LedgerCommunityBridge.spaces(ctx)
