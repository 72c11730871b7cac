package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteStage
import com.talmetec.plugin.calendar.nw.SiteTask

/** Move a card on the site to the target stage at [index]; returns the status of the move. */
internal suspend fun moveTaskOnServer(
    fragment: SiteBoardsFragment,
    board: SiteBoard,
    task: SiteTask,
    stage: SiteStage,
    index: Int,
    cfg: LedgerWebBridge.Config
): String = LedgerBoards.moveTaskAt(fragment.requireContext(), board.id, task.id, stage.id, index, cfg)
