package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxAttachment
import com.talmetec.plugin.mail.InboxMessage
import com.talmetec.plugin.mail.MailSync
import java.io.File

/**
 * Fetches a mail attachment's bytes, writes them to the cache file and returns
 * its reported MIME type.
 */
internal suspend fun FeedsFragment.readMailAttachment(
        message: InboxMessage,
        attachment: InboxAttachment,
        cached: File
): String {
    val (body, mime) = MailSync.attachmentBytes(requireContext(), message, attachment.name)
    // writeBytes replaces any earlier contents of the cache file and creates it if absent.
    cached.writeBytes(body)
    return mime
}
