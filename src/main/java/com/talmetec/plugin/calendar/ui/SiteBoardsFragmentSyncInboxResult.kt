/*
 * Runs an inbox sync for one board and returns the Int pair from LedgerBoards.syncInbox unchanged.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

/**
 * No dispatcher switch happens here, and requireContext throws if the fragment is detached.
 */
internal suspend fun SiteBoardsFragment.syncInboxResult(
    boardId: Int,
    cfg: LedgerWebBridge.Config,
): Pair<Int, Int> = LedgerBoards.syncInbox(requireContext(), boardId, cfg)
