/*
 * Loads boards through LedgerBoards.boards for the given config, passing the fragment's context.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge

internal suspend fun SiteBoardsFragment.loadBoardList(cfg: LedgerWebBridge.Config) =
    LedgerBoards.boards(requireContext(), cfg)
