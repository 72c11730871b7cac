package com.talmetec.plugin.mail

import android.content.Context
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.text.SimpleDateFormat
import java.util.Locale

/** Fetches the accounts' inboxes by IMAP into [InboxStore], and sends new mail and replies by SMTP. */
object MailSync {

    private const val PREFS = "mail_prefs"

    /** The account a fetched message came in through (its id is `<accountId>:<uid>`); null for a sent one. */
    fun accountId(messageId: String): String? = messageId.substringBefore(':', "").ifBlank { null }

    private fun account(ctx: Context, id: String) =
        MailAccountStore.get(ctx, id) ?: throw IOException("No mail account $id")

    /** Fetches every account's new mail; returns how many messages came in. */
    fun fetch(ctx: Context): Int = MailAccountStore.all(ctx).filter { it.imapHost.isNotBlank() }.sumOf { fetch(ctx, it) }

    private fun fetch(ctx: Context, account: MailAccount): Int {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val key = "imap_uid_${account.id}"
        var last = prefs.getLong(key, 0L)
        var count = 0
        ImapClient(account).use { imap ->
            for (uid in imap.uidsAfter(last)) {
                val raw = imap.fetch(uid) ?: continue
                val f = toFetched(uid.toString(), raw)
                InboxStore.add(ctx, InboxMessage(
                    id = "${account.id}:$uid", accountId = account.id, accountLabel = account.display,
                    fromName = f.fromName, fromEmail = f.fromEmail, toName = account.displayName, toEmail = account.email,
                    subject = f.subject, body = f.body, date = f.date, messageId = f.messageId, references = f.references,
                    attachments = f.attachments.map { InboxAttachment(it.name, it.mime, it.data.size) },
                ), f.attachments.map { it.name to it.data })
                last = maxOf(last, uid); count++
            }
        }
        prefs.edit().putLong(key, last).apply()
        return count
    }

    /** A raw message as the fields the inbox keeps. */
    fun toFetched(uid: String, raw: String): FetchedMessage {
        val p = Mime.parse(raw)
        val (name, email) = AddressParse.nameAndEmail(p.headers["from"].orEmpty())
        val date = runCatching {
            SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(p.headers["date"].orEmpty().replace(Regex("\\s*\\(.*\\)$"), ""))!!.time
        }.getOrDefault(System.currentTimeMillis())
        val text = p.text.trimEnd().ifBlank { p.html.replace(Regex("<[^>]*>"), " ").replace(Regex("[ \\t]+"), " ").trim() }
        return FetchedMessage(
            uid = uid, subject = Mime.decodeEncodedWords(p.headers["subject"].orEmpty()), fromName = name, fromEmail = email,
            date = date, body = text, html = p.html, messageId = p.headers["message-id"].orEmpty(),
            references = p.headers["references"] ?: p.headers["in-reply-to"].orEmpty(), attachments = p.atts,
        )
    }

    /** Sends a new mail from the account [accountId]. */
    fun sendNew(
        ctx: Context, accountId: String, to: String, subject: String, body: String,
        html: Boolean = false, attachments: List<SmtpClient.Attachment> = emptyList(),
    ): String = SmtpClient.send(account(ctx, accountId), listOf(to), subject, body, attachments, html = html)

    /** Replies to [m] from the account it came in through, threaded under it. */
    fun sendReply(ctx: Context, text: String, m: InboxMessage, attachments: List<SmtpClient.Attachment> = emptyList()): String {
        val account = account(ctx, m.accountId.ifBlank { accountId(m.id).orEmpty() })
        val subject = if (m.subject.startsWith("re:", true)) m.subject else "Re: ${m.subject}"
        return SmtpClient.send(
            account, listOf(m.fromEmail), subject, text, attachments,
            inReplyTo = m.messageId, references = (m.references + " " + m.messageId).trim(),
        )
    }

    fun markReplied(ctx: Context, id: String) = InboxStore.markReplied(ctx, id)

    /** An attachment of a kept message: its bytes and MIME type. */
    fun attachmentBytes(ctx: Context, message: InboxMessage, name: String): Pair<ByteArray, String> {
        val att = message.attachments.firstOrNull { it.name == name } ?: throw IOException("No attachment $name")
        return InboxStore.attachment(ctx, message.id, name) to att.mime
    }

    /**
     * A WordPress site with FluentCRM that sends letters for the user and notes them on the
     * recipient's profile; [base] is its address, [auth] the `user:application-password` it takes.
     */
    data class CrmSite(val host: String, val base: String, val auth: String) {
        /** The sender id a letter pad remembers for this site. */
        val fromId: String get() = "crm:$host"
    }

    /** What the site answered for a sent letter. */
    data class CrmSent(val fromName: String, val fromEmail: String, val campaignId: String)

    /** The CRM sites set in the mail settings (`crm_sites`: one `address user:password` per line). */
    fun crmSites(ctx: Context): List<CrmSite> =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("crm_sites", "").orEmpty().lines()
            .map { it.trim() }.filter { it.isNotEmpty() }.map { line ->
                val base = line.substringBefore(' ').trimEnd('/')
                CrmSite(android.net.Uri.parse(base).host.orEmpty(), base, line.substringAfter(' ', "").trim())
            }

    private val http by lazy { okhttp3.OkHttpClient() }

    private fun crmCall(crm: CrmSite, path: String, json: org.json.JSONObject?): org.json.JSONObject {
        val req = okhttp3.Request.Builder().url(crm.base + "/wp-json/fluent-crm/v2/" + path)
            .header("Authorization", okhttp3.Credentials.basic(crm.auth.substringBefore(':'), crm.auth.substringAfter(':', "")))
        if (json != null) req.post(json.toString().toRequestBody("application/json".toMediaType()))
        http.newCall(req.build()).execute().use { r ->
            val text = r.body?.string().orEmpty()
            if (!r.isSuccessful) throw IOException("${crm.host}: HTTP ${r.code} ${text.take(200)}")
            return org.json.JSONObject(text.ifBlank { "{}" })
        }
    }

    /** Sends a letter through [crm] to [to]; its pages go along as PNG images. */
    fun sendViaCrm(
        ctx: Context, crm: CrmSite, to: String, name: String, subject: String, body: String,
        pngs: List<ByteArray>, replyTo: InboxMessage? = null,
    ): CrmSent {
        val r = crmCall(crm, "letters", org.json.JSONObject()
            .put("email", to).put("name", name).put("subject", subject).put("body", body)
            .put("reply_to", replyTo?.messageId.orEmpty())
            .put("images", org.json.JSONArray(pngs.map { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) })))
        return CrmSent(r.optString("from_name"), r.optString("from_email"), r.optString("campaign_id"))
    }

    /** Reads again the state (sent, opened, clicked…) of every letter that went out through a CRM site. */
    fun refreshCrmStates(ctx: Context) {
        val sites = crmSites(ctx).associateBy { it.host }
        InboxStore.messages(ctx).filter { it.crmCampaignId.isNotBlank() }.forEach { m ->
            val site = sites[m.crmHost] ?: return@forEach
            val state = crmCall(site, "letters/" + m.crmCampaignId, null).optString("status")
            if (state.isNotBlank() && state != m.crmState) InboxStore.setCrmState(ctx, m.id, state)
        }
    }
}
