package com.talmetec.plugin.calendar.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailReplyDrafts
import com.talmetec.plugin.mail.ui.sendReplyText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The page as a picture for a mail reply; throws when the page holds nothing. */
internal fun CalendarDayFragment.renderPageBitmap(): android.graphics.Bitmap = pageBitmap() ?: error("blank page")

/** The typed boxes of the page on show. */
internal fun CalendarDayFragment.currentTextElements() = calendarDay.textElements.filter { it.pageKey == pageKey }

/** The send menu's "Reply to a mail…": a kept mail picked from the inbox is answered by this page. */
internal fun CalendarDayFragment.replyToMailFromPage() {
    val mails = InboxStore.messages(requireContext().applicationContext).filter { !InboxStore.isSent(it.id) }
    if (mails.isEmpty()) return showMessage("No mail to answer", binding.root)
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Reply to")
        .setItems(mails.map { "${it.fromName.ifBlank { it.fromEmail }} · ${it.subject}" }.toTypedArray()) { _, which ->
            lifecycleScope.launch { sendPageReply(MailReplyDrafts.Intent(mails[which].id)) }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Sends the page's reply to the mail [intent] names: its text (the Write buffer, the ink read, or the typed boxes) and its ink as a PNG. */
internal suspend fun CalendarDayFragment.sendPageReply(intent: MailReplyDrafts.Intent) {
    val ctx = requireContext().applicationContext
    val m = withContext(Dispatchers.IO) { SendWriteReplyMailAction(ctx, intent).run() } ?: return showMessage("That mail is no longer kept", binding.root)
    val text = SendWriteReplyTextAction(ctx, this, pageKey).run()
    val atts = SendWriteReplyInkAction(this).run()
    sendReplyText(this, ctx, {}, text, m, atts, atts.firstOrNull()?.bytes ?: ByteArray(0))
}
