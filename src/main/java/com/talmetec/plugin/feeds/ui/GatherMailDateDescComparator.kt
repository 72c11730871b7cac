package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage

/** Newest first. */
internal fun gatherMailRowsByDate(): Comparator<InboxMessage> =
    compareByDescending { it.date }
