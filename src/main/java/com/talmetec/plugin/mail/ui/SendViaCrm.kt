package com.talmetec.plugin.mail.ui

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.MailSync
import com.talmetec.ui.plugin.ScreenFragment

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deliver a letter through FluentCRM, where it is noted on the recipient's profile.
 * On success the dialog is closed and [onSent] runs; on failure the send button is
 * enabled again.
 */
internal suspend fun sendViaCrm(
    fragment: ScreenFragment,
    dialog: Ref.ObjectRef<AlertDialog?>,
    onSent: () -> Unit,
    view: TextView,
    ctx: Context,
    crm: MailSync.CrmSite,
    to: String,
    name: String,
    subject: String,
    body: String,
    pngs: List<ByteArray>,
    replyTo: InboxMessage?,
) {
    // err stays null on success; an exception without a message is still reported as "send
    // failed".
    val err = try {
        withContext(Dispatchers.IO) {
            sendAndRecord(ctx, crm, to, name, subject, body, pngs, replyTo)
        }
        null
    } catch (e: Exception) { e.message ?: "send failed" }
    // The fragment may have been detached while the send ran; then no toast, dismiss or re-enable
    // happens.
    if (!fragment.isAdded) return
    if (err == null) {
        LetterPad.toast(ctx, "Sent via FluentCRM — noted on their profile")
        val d = dialog.element
            ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
        d.dismiss()
        onSent()
    } else {
        LetterPad.toast(ctx, "Send failed: $err")
        // Re-enabling the button lets the user retry after a failure.
        view.isEnabled = true
    }
}
