/*
 * Sends a post or reply built from text and an optional PNG, with no bitmap handling. invoke runs
 * the network call on the IO dispatcher and shows the returned status as a toast. Only an exact
 * status match counts as success: the dialog is then dismissed, a post reloads the fragment, and a
 * reply is marked replied and passed to afterReplyPosted.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.SiteStore

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReplySendTask(
    private val fragment: CorrespondenceFragment,
    private val ctx: Context,
    private val isPost: Boolean,
    private val dialog: AlertDialog,
    private val feedId: Long,
    private val thread: String,
    private val text: String,
    private val png: ByteArray?,
    private val titleIn: EditText,
    private val newPostSpace: Long?,
    private val attachedAvFile: Ref.ObjectRef<File?>,
    private val parentId: Long,
    private val attachedAvKind: Ref.ObjectRef<String?>,
    private val attachedAvTitle: Ref.ObjectRef<String?>,
) {
    suspend operator fun invoke() {
        val cfg = fragment.focusCfg()
        val status = withContext(Dispatchers.IO) {
            if (isPost) {
                // newPostSpace must be non-null for a post, or this throws.
                LedgerCommunityBridge.postToSpace(
                    ctx.applicationContext, text, png,
                    titleIn.text.toString().trim(), newPostSpace!!, cfg
                )
            } else {
                // The attachment Refs are read here, at send time, so a file attached after the
                // task was built is still sent.
                val avFile = attachedAvFile.element
                if (avFile != null) {
                    // png may be null here, because the attached file alone is enough to take the
                    // ink-reply path.
                    LedgerCorrespondence.postInkReply(
                        ctx, feedId, png, parentId, text, avFile,
                        attachedAvKind.element, attachedAvTitle.element, cfg = cfg
                    )
                } else if (png != null) {
                    LedgerCorrespondence.postInkReply(ctx, feedId, png, parentId, text, cfg = cfg)
                } else {
                    LedgerCorrespondence.postTextReply(ctx, feedId, text, parentId, cfg = cfg)
                }
            }
        }
        Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
        if (isPost) {
            if (status == "Posted to the space") { dialog.dismiss(); fragment.load() }
        } else if (status == "Reply posted") {
            // Falls back to SiteStore's active id when no site is in focus.
            fragment.markReplied("community", feedId, fragment.siteInFocus()?.id ?: SiteStore.activeId(ctx))
            dialog.dismiss()
            fragment.afterReplyPosted("community", feedId, thread)
        }
    }
}
