package com.talmetec.plugin.mail

/**
 * A kept mail: fetched into an account's inbox (id `<accountId>:<uid>`) or sent from here (id
 * `sent-…`). The list keeps a [snippet]; the [body] is filled in by `InboxStore.hydrate`.
 */
data class InboxMessage(
    val id: String,
    val accountId: String = "",
    val accountLabel: String = "",
    val fromName: String = "",
    val fromEmail: String = "",
    val toName: String = "",
    val toEmail: String = "",
    val subject: String = "",
    val snippet: String = "",
    val body: String = "",
    val date: Long = 0L,
    val messageId: String = "",
    val references: String = "",
    val attachments: List<InboxAttachment> = emptyList(),
    val starred: Boolean = false,
    val replied: Boolean = false,
    val crmHost: String = "",
    val crmCampaignId: String = "",
    val crmState: String = "",
)
