package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteAssignee
import com.talmetec.plugin.calendar.nw.SiteBoard

/** The assignable members of a board. */
internal suspend fun loadMembers(
    fragment: SiteBoardsFragment,
    board: SiteBoard,
    cfg: LedgerWebBridge.Config
): List<SiteAssignee> = LedgerBoards.members(fragment.requireContext(), board.id, cfg)
