/*
 * Forwards a task edit of assignees, due time and priority to LedgerBoards.updateTask and returns
 * its status string unchanged.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteTaskDetail

/**
 * Board and task are picked only by board.id and detail.id; requireContext throws if the fragment
 * is detached.
 */
internal suspend fun SiteBoardsFragment.saveEditStatus(
    board: SiteBoard,
    detail: SiteTaskDetail,
    assignees: List<Int>,
    dueAt: String,
    priority: String,
    cfg: LedgerWebBridge.Config,
): String = LedgerBoards.updateTask(
    requireContext(),
    board.id,
    detail.id,
    assignees,
    dueAt,
    priority,
    cfg
)
