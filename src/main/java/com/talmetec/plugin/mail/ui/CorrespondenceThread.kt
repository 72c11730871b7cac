package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore

/**
 * The whole correspondence thread a message belongs to — every message kept
 * to/from the same address in either direction, newest first.
 */
internal fun correspondenceThread(ctx: Context, who: String): List<InboxMessage> =
    InboxStore.messages(ctx)
        .filter { it.fromEmail.equals(who, true) || it.toEmail.equals(who, true) }
        .sortedByDescending { it.date }
