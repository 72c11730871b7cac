package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.EditText
import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import java.io.File

/** Route a reply to the right ledger call (or a community post when [isPost]). */
internal suspend fun CorrespondenceFragment.sendReply(
    isPost: Boolean,
    ctx: Context,
    text: String,
    png: ByteArray?,
    titleIn: EditText,
    newPostSpace: Long?,
    cfg: LedgerCommunityBridge.Config,
    attachedAvFile: File?,
    feedId: Long,
    parentId: Long,
    attachedAvKind: String?,
    attachedAvTitle: String?,
): String = if (isPost) {
    // A post needs newPostSpace to be non-null, or !! throws. The title is trimmed.
    LedgerCommunityBridge.postToSpace(ctx.applicationContext, text, png, titleIn.text.toString().trim(), newPostSpace!!, cfg)
} else if (attachedAvFile != null) {
    // Reply carrying the attached file together with its kind and title.
    LedgerCorrespondence.postInkReply(ctx, feedId, null, parentId, text, attachedAvFile, attachedAvKind, attachedAvTitle, png, cfg)
} else if (png != null) {
    // Ink reply without an attachment. An attached file takes priority over this branch.
    LedgerCorrespondence.postInkReply(ctx, feedId, png, parentId, text, cfg = cfg)
} else {
    // Text-only reply, used only when there is neither an attached file nor a png.
    LedgerCorrespondence.postTextReply(ctx, feedId, text, parentId, config = cfg)
}
