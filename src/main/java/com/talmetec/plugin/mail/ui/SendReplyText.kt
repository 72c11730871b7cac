/*
 * Sends a reply off the main thread and records it locally only on success. If the fragment is
 * still attached, it then shows a toast with the outcome and calls onSent.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.SmtpClient
import com.talmetec.ui.plugin.ScreenFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sendReplyText(
  fragment: ScreenFragment,
  ctx: Context,
  onSent: () -> Unit,
  text: String,
  m: InboxMessage,
  attachments: List<SmtpClient.Attachment>,
  inkPng: ByteArray,
) {
  val err =
      try {
        withContext(Dispatchers.IO) { sendReplyMail(ctx, text, m, attachments) }
        null
      } catch (e: Exception) {
        // An exception with no message becomes "Send failed".
        e.message ?: "Send failed"
      }
  if (err == null) {
    // Reply sent: record it locally.
    withContext(Dispatchers.IO) { recordReplySent(ctx, m, text, inkPng) }
  }
  // This check comes after recording, so a detached fragment skips only the toast and onSent.
  if (!fragment.isAdded) return
  Toast.makeText(ctx, if (err == null) "Reply sent" else "Send failed: $err", Toast.LENGTH_SHORT)
      .show()
  if (err == null) onSent()
}
