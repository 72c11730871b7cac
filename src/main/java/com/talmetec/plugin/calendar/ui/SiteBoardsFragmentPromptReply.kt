package com.talmetec.plugin.calendar.ui

import androidx.appcompat.app.AlertDialog
import com.talmetec.plugin.calendar.nw.SiteBoard
import com.talmetec.plugin.calendar.nw.SiteTaskDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Posts a reply to the task, then closes both dialogs and reopens
 *  the task detail after success. */
internal suspend fun SiteBoardsFragment.postReply(
    dialog: AlertDialog,
    parent: AlertDialog,
    board: SiteBoard,
    detail: SiteTaskDetail,
    text: String,
    png: ByteArray?,
) {
    val cfg = boardsCfg()
    // The post runs on the IO dispatcher, and the toast and dismissals run back on the caller's
    // context.
    val status = withContext(Dispatchers.IO) {
        promptReplyStatus(board, detail, text, png, cfg)
    }
    toast(status)
    // Success is detected only by this exact status text; any other message keeps both dialogs
    // open so the reply can be retried.
    if (status == "Reply posted") {
        dialog.dismiss()
        parent.dismiss()
        openDetail(board, taskStub(detail))
    }
}
