/*
 * Asks LedgerBoards.compactBoard for one board by its id, with the fragment's context and config.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard

internal suspend fun SiteBoardsFragment.loadCompactBoard(
    board: SiteBoard,
    cfg: LedgerWebBridge.Config,
) = LedgerBoards.compactBoard(requireContext(), board.id, cfg)
