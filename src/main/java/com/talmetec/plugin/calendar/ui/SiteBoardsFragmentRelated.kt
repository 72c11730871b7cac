/*
 * Fetches related items for one task, keyed by the board's id and the task detail's id, with the
 * fragment's context.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteTaskDetail

internal suspend fun SiteBoardsFragment.loadRelated(
    board: SiteBoard,
    detail: SiteTaskDetail,
    cfg: LedgerWebBridge.Config,
) = LedgerBoards.related(requireContext(), board.id, detail.id, cfg)
