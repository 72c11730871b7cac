/*
 * Immutable record of one fetched message; optional fields default to empty or false, so callers
 * may omit them.
 */
package com.talmetec.plugin.mail

data class FetchedMessage(
    val uid: String,
    val subject: String,
    val fromName: String,
    val fromEmail: String,
    val date: Long,
    val body: String,
    val truncated: Boolean = false,
    val html: String = "",
    val messageId: String = "",
    val references: String = "",
    val attachments: List<Mime.Att> = emptyList(),
)
