package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailReplyDrafts

/**
 * Resolves the original mail for a reply: looks up the intent's mail id in the inbox store; `null` when
 * the id doesn't resolve.
 */
internal class SendWriteReplyMailAction(
    private val ctx: Context,
    private val intent: MailReplyDrafts.Intent
) {

    suspend fun run(): InboxMessage? {
        // Loads every stored message and takes the first id match. Later duplicates are ignored.
        return InboxStore.messages(ctx).firstOrNull { it.id == intent.mailId }
    }

}
