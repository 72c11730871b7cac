/*
 * Loads the thread with an address on the IO dispatcher, then shows it as a list dialog. The first
 * row opens the compose screen, and each later row opens one message in a scrollable, selectable
 * text view with a Reply button. Messages we sent carry an arrow prefix. Both compose routes pass
 * the same recipient address and display name.
 */
package com.talmetec.plugin.mail.ui

import android.content.Context
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.ui.plugin.ScreenFragment
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the thread kept with [who]: a "write to" row first, then every
 * message of the thread, newest first.
 */
internal suspend fun ScreenFragment.openCorrespondence(ctx: Context, who: String, m: InboxMessage) {
    val thread = withContext(Dispatchers.IO) { correspondenceThread(ctx, who) }
    // The IO switch suspends, so the fragment may have been detached in the meantime; navigating
    // and showing dialogs need it attached.
    if (!isAdded) return
    if (thread.isEmpty()) {
        Toast.makeText(ctx, "Nothing kept with $who yet", Toast.LENGTH_SHORT).show()
        return
    }
    val fmt = DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())
    // Each label is an optional sent arrow, a short month-day date, a dot, and the subject cut to
    // 64 characters, with "(no subject)" standing in when the subject is blank.
    val labels = thread.map { msg ->
        val date = Instant.ofEpochMilli(msg.date)
            .atZone(ZoneId.systemDefault()).toLocalDate().format(fmt)
        val dir = if (InboxStore.isSent(msg.id)) "➤ " else ""
        dir + date + " · " + (msg.subject.ifBlank { "(no subject)" }).take(64)
    }.toTypedArray()
    // For a message we sent, "fromName" is our own sender display name. The
    // target is the contact, so fall back to the bare address.
    val contactName = if (InboxStore.isSent(m.id)) null else m.fromName
    val displayName = contactName?.takeIf { it.isNotBlank() } ?: who
    val items = arrayOf("✍  Write to $displayName…") + labels
    showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("🧵 $displayName")
        .setItems(items) { _, which ->
            if (which == 0) {
                NavHostFragment.findNavController(this).navigate(
                    R.id.action_to_mail_compose,
                    bundleOf("to_email" to who, "to_name" to displayName),
                )
                return@setItems
            }
            // Row 0 is the write-to row, so row n maps to thread[n - 1]. The entry goes through
            // InboxStore.hydrate before its body is read.
            val t = InboxStore.hydrate(ctx, thread[which - 1])
            val bodyView = TextView(ctx).apply {
                // Falls back to the snippet when the hydrated body is blank.
                text = t.body.ifBlank { t.snippet }
                textSize = 15f
                val pad = MailVerbs.dp(this@openCorrespondence, 16); setPadding(pad, pad / 2, pad, pad)
                setTextIsSelectable(true)
            }
            val scroll = ScrollView(ctx).apply { addView(bodyView) }
            showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
                .setTitle(t.subject.ifBlank { "(no subject)" })
                .setView(scroll)
                // Reply inside the opened thread, keeping the message's subject (Re:).
                .setPositiveButton("✍  Reply") { _, _ ->
                    val reSubject = when {
                        // Matching is case-insensitive, so "re: Hello" is kept unchanged rather
                        // than doubled. A blank subject stays blank instead of becoming "Re: ",
                        // and "Hello" becomes "Re: Hello".
                        t.subject.startsWith("Re:", true) -> t.subject
                        t.subject.isBlank() -> t.subject
                        else -> "Re: ${t.subject}"
                    }
                    NavHostFragment.findNavController(this).navigate(
                        R.id.action_to_mail_compose,
                        bundleOf(
                            "to_email" to who,
                            "to_name" to displayName,
                            "subject" to reSubject,
                        ),
                    )
                }
                .setNegativeButton("Close", null)
                .create())
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}
