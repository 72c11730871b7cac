/*
 * Forwards the reply unchanged to MailSync.sendReply, with no dispatcher switch or error handling;
 * callers pick the thread and catch failures.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.MailSync
import com.talmetec.plugin.mail.SmtpClient

internal suspend fun sendReplyMail(
  ctx: Context,
  text: String,
  m: InboxMessage,
  attachments: List<SmtpClient.Attachment>,
) {
  MailSync.sendReply(ctx, text, m, attachments)
}
