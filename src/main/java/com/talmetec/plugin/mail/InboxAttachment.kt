package com.talmetec.plugin.mail

/** Name, MIME type and size of an attachment. */
data class InboxAttachment(val name: String, val mime: String, val size: Int)
