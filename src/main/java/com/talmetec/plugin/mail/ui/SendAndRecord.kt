package com.talmetec.plugin.mail.ui

import android.content.Context

import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.InboxStore
import com.talmetec.plugin.mail.MailSync

/**
 * Sends the letter through the chosen FluentCRM site, marks the replied-to message as replied,
 * and records the letter together with its CRM campaign.
 */
internal suspend fun sendAndRecord(
    ctx: Context,
    crm: MailSync.CrmSite,
    to: String,
    name: String,
    subject: String,
    body: String,
    pngs: List<ByteArray>,
    replyTo: InboxMessage?,
) {
    // If sending throws, nothing is marked or recorded.
    val r = MailSync.sendViaCrm(ctx, crm, to, name, subject, body, pngs)
    // Marked before recording, so a failure in recordLetter leaves the message marked replied with
    // no letter row.
    if (replyTo != null) InboxStore.markReplied(ctx.applicationContext, replyTo.id)
    val row = InboxStore.recordLetter(
        ctx.applicationContext,
        accountId = "crm:" + crm.host,
        accountLabel = "FluentCRM · " + crm.host,
        fromName = r.fromName, fromEmail = r.fromEmail,
        toName = name, toEmail = to,
        subject = subject, bodyText = body, pngs = pngs,
    )
    // Links the campaign to the row just recorded.
    InboxStore.noteCrmCampaign(ctx.applicationContext, row.id, crm.host, r.campaignId)
}
