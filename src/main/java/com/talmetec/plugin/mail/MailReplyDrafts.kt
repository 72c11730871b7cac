package com.talmetec.plugin.mail

/** Replies to mail drafted on a page. */
object MailReplyDrafts {

    /** A page's intent to answer the kept mail [mailId]. */
    data class Intent(val mailId: String)
}
