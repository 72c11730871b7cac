/*
 * Shows stored mail as a newest-first list and, on a tap, one message with its header, selectable
 * body, attachment sizes and a row of actions. Both screens rebuild the same content area through
 * column(), and the opened field records which one is current: showList clears it and open sets
 * it. Each background load checks opened before drawing, so a late result can't overwrite the
 * other screen. Refresh fetches mail off the main thread and redraws the list only when no message
 * is open. The actions hand the message to mail and ledger helpers that reply, write a letter,
 * star, pin, file, link or thread it.
 */
package com.talmetec.plugin.calendar.ui

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.talmetec.R
import com.talmetec.databinding.FragmentMessagesBinding
import com.talmetec.ot.LedgerPaths
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailSync
import com.talmetec.plugin.mail.ui.LetterPad
import com.talmetec.plugin.mail.ui.MailVerbs
import com.talmetec.plugin.mail.ui.openCorrespondence
import com.talmetec.plugin.mail.ui.sendReplyText
import com.talmetec.plugin.mail.ui.tagMessage
import com.talmetec.plugin.mail.ui.starToTodo
import com.talmetec.plugin.mail.ui.intoAllPicks
import com.talmetec.plugin.mail.ui.runAssignToSynthesis
import com.talmetec.plugin.calendar.ot.SynthPageStore
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import java.util.UUID
import dagger.hilt.android.AndroidEntryPoint
import java.text.DateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The mail kept from the accounts' inboxes and sent from here, newest first; refresh fetches new
 * mail. A message opens in place, to reply to, answer by letter, or see its whole thread.
 */
@AndroidEntryPoint
class MessagesFragment @Inject constructor() : Hilt_MessagesFragment() {

    override val view: Int = R.layout.fragment_messages

    private lateinit var binding: FragmentMessagesBinding
    /**
     * The message shown in place, or null while the list is showing; the up button uses it to
     * choose between going back to the list and closing.
     */
    private var opened: InboxMessage? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentMessagesBinding.bind(view)
        binding.messagesRefresh.setOnClickListener { refresh() }
        binding.messagesUp.setOnClickListener { if (opened != null) showList() else close() }
        binding.messagesClose.setOnClickListener { close() }
        showList()
    }

    private fun close() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    private fun refresh() {
        // Disabled until the fetch ends so that taps can't start overlapping fetches; it is
        // re-enabled only if the fragment is still attached.
        binding.messagesRefresh.isEnabled = false
        lifecycleScope.launch {
            // runCatching turns a thrown fetch error into a failed result, which is reported as
            // "Fetch failed" with its message.
            val result = withContext(Dispatchers.IO) { runCatching { MailSync.fetch(requireContext().applicationContext) } }
            if (!isAdded) return@launch
            binding.messagesRefresh.isEnabled = true
            result.onSuccess { n -> showMessage(if (n == 0) "No new mail" else "$n new") }
                .onFailure { showMessage("Fetch failed: ${it.message}") }
            // A message being read stays open; the new mail shows up on the next return to the
            // list.
            if (opened == null) showList()
        }
    }

    /**
     * Replaces whatever the content area held with a fresh scrolling vertical column and returns
     * that column for the caller to fill.
     */
    private fun column(): LinearLayout {
        val col = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        binding.messagesContent.removeAllViews()
        binding.messagesContent.addView(ScrollView(requireContext()).apply { addView(col) })
        return col
    }

    private fun text(s: String, size: Float = 15f) = TextView(requireContext()).apply {
        text = s; textSize = size; setTextColor(0xFF000000.toInt())
        // The padding is eight dp vertically and sixteen dp horizontally.
        val p = MailVerbs.dp(this@MessagesFragment, 8); setPadding(p * 2, p, p * 2, p)
    }

    private fun showList() {
        opened = null
        binding.messagesTitle.text = "Messages"
        lifecycleScope.launch {
            val rows = withContext(Dispatchers.IO) { InboxStore.messages(requireContext().applicationContext) }
                .sortedWith(InboxMessageDateDescending())
            // Skips drawing if the user opened a message while the inbox was being read.
            if (!isAdded || opened != null) return@launch
            val col = column()
            if (rows.isEmpty()) col.addView(text("No mail yet — refresh to fetch it"))
            val fmt = DateFormat.getDateInstance(DateFormat.MEDIUM)
            rows.forEach { m ->
                val who = if (InboxStore.isSent(m.id)) "➤ " + m.toName.ifBlank { m.toEmail } else m.fromName.ifBlank { m.fromEmail }
                col.addView(text("$who · ${m.subject.ifBlank { "(no subject)" }}\n${fmt.format(Date(m.date))}  ${m.snippet.take(80)}").apply {
                    setOnClickListener { open(m) }
                })
            }
        }
    }

    private fun open(m: InboxMessage) {
        opened = m
        lifecycleScope.launch {
            val full = withContext(Dispatchers.IO) { InboxStore.hydrate(requireContext().applicationContext, m) }
            // opened is compared with m so that, if another message or the list was chosen during
            // hydration, this stale result is dropped.
            if (!isAdded || opened != m) return@launch
            binding.messagesTitle.text = full.subject.ifBlank { "(no subject)" }
            val col = column()
            val sent = InboxStore.isSent(full.id)
            col.addView(text(if (sent) "To ${full.toName.ifBlank { full.toEmail }}" else "From ${full.fromName} <${full.fromEmail}>", 13f))
            val body = text(full.body.ifBlank { full.snippet }).apply { setTextIsSelectable(true) }
            col.addView(body)
            // The size is shown as whole kilobytes plus one, so a small or empty attachment still
            // reads 1 KB.
            full.attachments.forEach { col.addView(text("📎 ${it.name} (${it.size / 1024 + 1} KB)", 13f)) }
            val actions = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
            // Each action is a tappable text view added to one horizontal row below the message.
            fun action(label: String, act: () -> Unit) = actions.addView(text(label).apply { setOnClickListener { act() } })
            if (!sent) action("↩ Reply") { reply(full) }
            if (!sent) action("✍ Letter") {
                val ctx = requireContext()
                LetterPad.open(this@MessagesFragment, full, onSent = { showList() },
                    dayService = CalendarDayService.create(ctx), root = LedgerPaths.documentsRoot(ctx))
            }
            // The other party in the exchange, the recipient of sent mail and the sender of
            // received mail; the Thread action passes it to openCorrespondence.
            val who = if (sent) full.toEmail else full.fromEmail
            if (!sent) action("★ Todo") { star(full) }
            action("📌 All Picks") {
                val ctx = requireContext()
                lifecycleScope.launch {
                    intoAllPicks({ placed -> if (isAdded) showMessage(if (placed == true) "On today's All Picks" else "Couldn't place it") },
                        full, CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx), ctx)
                }
            }
            action("❖ Synthesis") { assignLine(full, body) }
            action("🔗 Link") { tagMessage(requireContext(), full); showMessage("Linked") }
            action("🧵 Thread") { lifecycleScope.launch { openCorrespondence(requireContext(), who, full) } }
            col.addView(actions)
        }
    }

    /**
     * Files a line of [m] (the words selected in [body], else its first line) onto a synthesis sheet
     * picked from those started, or onto a new one named by the subject.
     */
    private fun assignLine(m: InboxMessage, body: TextView) {
        val ctx = requireContext()
        // The selection bounds are put in order with minOf and maxOf, because a drag can leave
        // start after end. They are clamped at 0, because both are -1 when nothing is selected.
        // With start 10 and end 4, the text from 4 to 10 is taken. An empty selection falls
        // through to the first non-blank line.
        val line = body.text.substring(maxOf(0, minOf(body.selectionStart, body.selectionEnd)), maxOf(0, body.selectionStart, body.selectionEnd)).trim()
            .ifBlank { body.text.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() }.orEmpty() }
        // The same sheet name can appear on several pages, so the names are made distinct before
        // they are offered.
        val sheets = SynthPageStore.pages(ctx).map { it.name }.distinct()
        val fresh = m.subject.ifBlank { "Synthesis" }
        val rows = sheets + "New sheet: $fresh"
        showModal(AlertDialog.Builder(ModalScale.wrap(ctx)).setTitle("Onto a synthesis sheet")
            .setItems(rows.toTypedArray()) { _, which ->
                val label = sheets.getOrNull(which) ?: fresh
                lifecycleScope.launch {
                    // An error thrown while filing is reported as a message instead of escaping
                    // the coroutine.
                    runCatching {
                        runAssignToSynthesis(ctx, line, label, "mail://${m.id}", CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx)) {
                            if (isAdded) showMessage("Filed on “$label”")
                        }
                    }.onFailure { if (isAdded) showMessage("Couldn't file it") }
                }
            }.create())
    }

    /** Stars [m]: a todo to answer it on today's ledger, and its card on today's page. */
    private fun star(m: InboxMessage) {
        val ctx = requireContext()
        val item = LedgerItem(id = UUID.randomUUID().toString(), kind = LedgerItem.Kind.TASK,
            text = "Answer ${m.fromName.ifBlank { m.fromEmail }}: ${m.subject}", date = Date(), source = "mail://${m.id}")
        lifecycleScope.launch {
            // placed tells whether the card also landed on today's page; the confirmation mentions
            // the card only when placed is true.
            starToTodo({ placed -> if (isAdded) showMessage(if (placed == true) "Starred — a todo and its card on today" else "Starred — a todo on today") },
                ctx, m, item, CalendarDayService.create(ctx), LedgerPaths.documentsRoot(ctx))
        }
    }

    /** A typed reply, sent threaded under [m] from the account it came in through. */
    private fun reply(m: InboxMessage) {
        val ctx = requireContext()
        val input = EditText(ctx).apply { hint = "Your reply…"; minLines = 4 }
        // The case-insensitive pattern collapses a doubled prefix. Subject "Re: hello" first
        // becomes "Re: Re: hello" and then "Re: hello", and subject "RE: x" ends up as "Re: x".
        showGuardedModal(AlertDialog.Builder(ModalScale.wrap(ctx))
            .setTitle("Re: ${m.subject}".replace(Regex("^Re: (?i)re:"), "Re:"))
            .setView(input)
            .setPositiveButton("Send") { _, _ ->
                lifecycleScope.launch {
                    // The reply text is read when Send is pressed, and showList is handed over as
                    // the callback that brings the screen back to the list.
                    sendReplyText(this@MessagesFragment, ctx, { showList() }, input.text.toString(), m, emptyList(), ByteArray(0))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create())
    }
}
