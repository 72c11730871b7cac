package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore

/**
 * Mark the message replied, then log the sent reply with its full [text] and the reply's GRAM
 * [inkPng].
 */
internal fun recordReplySent(ctx: Context, m: InboxMessage, text: String, inkPng: ByteArray) {
  // Both store calls use the application context, so no Activity is held by the store.
  InboxStore.markReplied(ctx.applicationContext, m.id)
  InboxStore.recordSent(ctx.applicationContext, m, text, inkPng)
}
