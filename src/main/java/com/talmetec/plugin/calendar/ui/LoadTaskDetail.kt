package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteTask
import com.talmetec.plugin.calendar.nw.SiteTaskDetail

/** Full details of a card. */
internal suspend fun loadTaskDetail(
    fragment: SiteBoardsFragment,
    board: SiteBoard,
    task: SiteTask,
    cfg: LedgerWebBridge.Config
): SiteTaskDetail? = LedgerBoards.taskDetail(fragment.requireContext(), board.id, task.id, cfg)
