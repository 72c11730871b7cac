package com.talmetec.plugin.mail

import java.util.UUID

/**
 * A mail account: how it is shown ([display]), the sender's name and address, and the SMTP and
 * IMAP servers it sends and fetches through. Port 465 (SMTP) and 993 (IMAP) speak TLS from the start.
 */
data class MailAccount(
    val id: String = UUID.randomUUID().toString(),
    val display: String = "",
    val displayName: String = "",
    val email: String = "",
    val smtpHost: String = "",
    val smtpPort: Int = 465,
    val imapHost: String = "",
    val imapPort: Int = 993,
    val user: String = "",
    val password: String = "",
)
