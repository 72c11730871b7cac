package com.talmetec.plugin.mail

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment
import java.io.File
import java.util.UUID

/**
 * The mail kept on the device: one JSON list of messages (without bodies) and, per message, its
 * body and attachment files under `mail/<id>/`.
 */
object InboxStore {

    private val gson = Gson()
    /** The list as last read or written, with the file it belongs to. */
    @Volatile private var cache: Pair<File, List<InboxMessage>>? = null

    private fun root(ctx: Context) = File(ctx.filesDir, "mail")
    private fun listFile(ctx: Context) = File(root(ctx), "inbox.json")
    private fun dir(ctx: Context, id: String) = File(root(ctx), id.replace(Regex("[^A-Za-z0-9._-]"), "_"))

    /** Every kept message, newest first. */
    fun messages(ctx: Context): List<InboxMessage> = cache?.takeIf { it.first == listFile(ctx) }?.second ?: synchronized(this) {
        val read = runCatching {
            gson.fromJson<List<InboxMessage>>(listFile(ctx).readText(), object : TypeToken<List<InboxMessage>>() {}.type)
        }.getOrNull().orEmpty().sortedByDescending { it.date }
        cache = listFile(ctx) to read
        read
    }

    /** Reads the list into memory; true when any mail is kept. */
    fun warm(ctx: Context): Boolean = messages(ctx).isNotEmpty()

    @Synchronized
    private fun update(ctx: Context, change: (MutableList<InboxMessage>) -> Unit) {
        val rows = messages(ctx).toMutableList()
        change(rows)
        rows.sortByDescending { it.date }
        listFile(ctx).apply { parentFile?.mkdirs() }.writeText(gson.toJson(rows))
        cache = listFile(ctx) to rows
    }

    private fun edit(ctx: Context, id: String, change: (InboxMessage) -> InboxMessage) =
        update(ctx) { rows -> rows.replaceAll { if (it.id == id) change(it) else it } }

    /** The message with its body read back from its file. */
    fun hydrate(ctx: Context, m: InboxMessage): InboxMessage =
        if (m.body.isNotEmpty()) m
        else m.copy(body = runCatching { File(dir(ctx, m.id), "body.txt").readText() }.getOrDefault(""))

    /** Settings' "Keep a copy in Sent": a letter or reply sent from here is kept only when it is on. */
    fun keepsSent(ctx: Context): Boolean = ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getBoolean(CalendarSettingsFragment.KEY_MAIL_AS_SENT, true)

    /** Keeps a message with its body and attachments; an id kept already is left as it is. */
    fun add(ctx: Context, m: InboxMessage, files: List<Pair<String, ByteArray>> = emptyList()) {
        if (messages(ctx).any { it.id == m.id }) return
        if (isSent(m.id) && !keepsSent(ctx)) return
        val d = dir(ctx, m.id).apply { mkdirs() }
        File(d, "body.txt").writeText(m.body)
        files.forEach { (name, bytes) -> File(d, "att-" + name.replace('/', '_')).writeBytes(bytes) }
        update(ctx) { it.add(m.copy(body = "", snippet = m.snippet.ifBlank { m.body.replace(Regex("\\s+"), " ").trim().take(140) })) }
    }

    fun attachment(ctx: Context, id: String, name: String): ByteArray = File(dir(ctx, id), "att-" + name.replace('/', '_')).readBytes()

    /** Messages sent from here have ids that say so. */
    fun isSent(id: String): Boolean = id.startsWith("sent-")

    fun markReplied(ctx: Context, id: String) = edit(ctx, id) { it.copy(replied = true) }

    fun setStarred(ctx: Context, m: InboxMessage, starred: Boolean) = edit(ctx, m.id) { it.copy(starred = starred) }

    /** Keeps the reply sent to [m]: its text and its ink as a PNG. */
    fun recordSent(ctx: Context, m: InboxMessage, text: String, inkPng: ByteArray) {
        val subject = if (m.subject.startsWith("re:", true)) m.subject else "Re: ${m.subject}"
        add(ctx, InboxMessage(
            id = "sent-" + UUID.randomUUID(), accountId = m.accountId, accountLabel = m.accountLabel,
            fromName = "", fromEmail = "", toName = m.fromName, toEmail = m.fromEmail, subject = subject,
            body = text, date = System.currentTimeMillis(), references = (m.references + " " + m.messageId).trim(),
            attachments = if (inkPng.isEmpty()) emptyList() else listOf(InboxAttachment("ink.png", "image/png", inkPng.size)),
        ), if (inkPng.isEmpty()) emptyList() else listOf("ink.png" to inkPng))
    }

    /** Keeps a letter sent from here, its pages as PNG attachments; returns the kept row. */
    fun recordLetter(
        ctx: Context, accountId: String, accountLabel: String, fromName: String, fromEmail: String,
        toName: String, toEmail: String, subject: String, bodyText: String, pngs: List<ByteArray>,
    ): InboxMessage {
        val files = pngs.mapIndexed { i, b -> (if (pngs.size == 1) "letter.png" else "letter-${i + 1}.png") to b }
        val row = InboxMessage(
            id = "sent-" + UUID.randomUUID(), accountId = accountId, accountLabel = accountLabel,
            fromName = fromName, fromEmail = fromEmail, toName = toName, toEmail = toEmail, subject = subject,
            body = bodyText, date = System.currentTimeMillis(),
            attachments = files.map { (n, b) -> InboxAttachment(n, "image/png", b.size) },
        )
        add(ctx, row, files)
        return row.copy(body = "")
    }

    /** Notes the CRM campaign that carried a letter. */
    fun noteCrmCampaign(ctx: Context, id: String, host: String, campaignId: String) =
        edit(ctx, id) { it.copy(crmHost = host, crmCampaignId = campaignId) }

    fun setCrmState(ctx: Context, id: String, state: String) = edit(ctx, id) { it.copy(crmState = state) }
}
