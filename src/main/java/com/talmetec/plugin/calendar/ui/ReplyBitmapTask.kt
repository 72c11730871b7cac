/*
 * Sends a post or reply that carries a drawn bitmap, then files a copy of the image and frees the
 * bitmaps. invoke runs one of four network calls on the IO dispatcher and counts it a success only
 * when the returned status matches a fixed message. On success it places saveBmp through
 * PickingsPlacement and dismisses the dialog, and a reply is also marked replied and passed to
 * afterReplyPosted.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.talmetec.plugin.calendar.nw.LedgerCommunityBridge
import com.talmetec.plugin.calendar.nw.LedgerCorrespondence
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.calendar.ot.PickingsPlacement

import java.io.File
import java.time.LocalDate

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * attachedBitmap is a shared Ref, so the recycle check reads whatever bitmap the caller holds when
 * invoke runs, not when the task was built.
 */
internal class ReplyBitmapTask(
    private val fragment: CorrespondenceFragment,
    private val isPost: Boolean,
    private val saveBmp: Bitmap?,
    private val inkBmp: Bitmap?,
    private val combined: Bitmap?,
    private val attachedBitmap: Ref.ObjectRef<Bitmap?>,
    private val ctx: Context,
    private val dialog: AlertDialog,
    private val feedId: Long,
    private val thread: String,
    private val cap: String,
    private val png: ByteArray?,
    private val titleIn: EditText,
    private val newPostSpace: Long?,
    private val avFile: File?,
    private val inkOnlyPng: ByteArray?,
    private val parentId: Long,
    private val avKind: String?,
    private val avTitle: String?,
    private val posterPng: ByteArray?,
    private val provUrl: String?,
) {
    suspend operator fun invoke() {
        val cfg = fragment.focusCfg()
        val status = withContext(Dispatchers.IO) {
            // Branches are tried in order: a post comes first, then an attached avFile (which
            // sends inkOnlyPng rather than png), then png alone, then plain text.
            if (isPost) {
                // newPostSpace must be non-null whenever isPost is true, or this throws.
                LedgerCommunityBridge.postToSpace(
                    ctx.applicationContext, cap, png,
                    titleIn.text.toString().trim(), newPostSpace!!, cfg
                )
            } else if (avFile != null) {
                LedgerCorrespondence.postInkReply(
                    ctx, feedId, inkOnlyPng, parentId, cap, avFile, avKind, avTitle, posterPng, cfg
                )
            } else if (png != null) {
                LedgerCorrespondence.postInkReply(
                    ctx, feedId, png, parentId, cap, cfg = cfg
                )
            } else {
                LedgerCorrespondence.postTextReply(ctx, feedId, cap, parentId, cfg = cfg)
            }
        }
        // Any status other than these exact strings counts as a failure, so nothing is saved or
        // dismissed and the status is only shown as a toast.
        val posted = status == if (isPost) "Posted to the space" else "Reply posted"
        if (posted && saveBmp != null) withContext(Dispatchers.IO) {
            // runCatching lets the recycle below run even when placement fails; the caption is a
            // post or reply marker followed by at most 40 characters of the de-HTML'd thread.
            runCatching {
                val dest = GramDestinations.inbox(ctx)
                PickingsPlacement.place(
                    fragment.calendarDayService, fragment.documentsRoot(), saveBmp, LocalDate.now(),
                    dest.key, provUrl ?: "",
                    "${if (isPost) "✍ Post · " else "↩ Reply · "}${fragment.deHtml(thread).take(40)}",
                    kind = dest.kind
                )
            }
            saveBmp.recycle()
        }
        // A bitmap is not recycled when inkBmp and combined are the same object, and combined is
        // also kept while it is still the attached bitmap.
        if (inkBmp != combined) inkBmp?.recycle()
        if (combined != attachedBitmap.element && combined != inkBmp) combined?.recycle()
        Toast.makeText(ctx, status, Toast.LENGTH_SHORT).show()
        if (isPost) {
            if (posted) { dialog.dismiss(); fragment.load() }
        } else if (status == "Reply posted") {
            // The site id comes from the focused site, or from SiteStore's active id when no site
            // is in focus.
            fragment.markReplied("community", feedId, fragment.siteInFocus()?.id ?: SiteStore.activeId(ctx))
            dialog.dismiss()
            fragment.afterReplyPosted("community", feedId, thread)
        }
    }
}
