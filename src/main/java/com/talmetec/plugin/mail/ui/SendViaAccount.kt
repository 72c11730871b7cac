/*
 * Sends on the IO dispatcher and turns any exception into an error message instead of rethrowing
 * it. UI work happens only while the fragment is still added. On success it shows a toast,
 * dismisses the dialog held in the ref and calls onSent; on failure it shows the error and
 * re-enables the view.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailAccount
import com.talmetec.plugin.mail.MailSync
import com.talmetec.plugin.mail.SmtpClient
import com.talmetec.ui.plugin.ScreenFragment

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deliver a letter with the user's own mail account, mark the replied-to message
 * as replied, and record the letter in the local store.
 */
internal suspend fun sendViaAccount(
    fragment: ScreenFragment,
    dialog: Ref.ObjectRef<AlertDialog?>,
    onSent: () -> Unit,
    view: TextView,
    ctx: Context,
    a: MailAccount,
    to: String,
    subject: String,
    body: String,
    atts: List<SmtpClient.Attachment>,
    replyTo: InboxMessage?,
    contextTo: String,
    contextName: String,
    pngs: List<ByteArray>,
) {
    val err = try {
        withContext(Dispatchers.IO) {
            MailSync.sendNew(ctx, a.id, to, subject, body, false, atts)
            // This runs only after sendNew returns, so a failed send leaves the message unmarked
            // and records nothing.
            replyTo?.let { InboxStore.markReplied(ctx.applicationContext, it.id) }
            // Recipient name: the replied-to sender, else the prefilled contact
            // when the address was left unchanged.
            val name = replyTo?.fromName ?: if (to == contextTo) contextName else ""
            InboxStore.recordLetter(ctx.applicationContext, a.id, a.display, a.displayName, a.email,
                name, to, subject, body, pngs)
        }
        null
    } catch (e: Exception) {
        // An exception with no message still gives a non-null err, so it is reported as a failure.
        e.message ?: "send failed"
    }
    // Skips toasts and view changes if the fragment was detached while the send ran.
    if (!fragment.isAdded) return
    if (err == null) {
        LetterPad.toast(ctx, if (InboxStore.keepsSent(ctx)) "Sent — it's in Correspondence" else "Sent")
        // The dialog ref must be set before success arrives; a null element throws here.
        val d = dialog.element
            ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
        d.dismiss()
        onSent()
    } else {
        LetterPad.toast(ctx, "Send failed: $err")
        view.isEnabled = true
    }
}
