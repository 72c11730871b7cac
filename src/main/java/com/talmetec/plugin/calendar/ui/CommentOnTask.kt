package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerBoards
import com.talmetec.plugin.calendar.nw.LedgerWebBridge
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteTaskDetail

/** Add a card comment on the site (text and an optional PNG); returns the status of the request. */
internal suspend fun commentOnTask(
    fragment: SiteBoardsFragment,
    board: SiteBoard,
    detail: SiteTaskDetail,
    text: String,
    png: ByteArray?,
    cfg: LedgerWebBridge.Config
): String = LedgerBoards.commentTask(fragment.requireContext(), board.id, detail.id, text, png, cfg)
