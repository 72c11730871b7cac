package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage

/** Gather-mail order by sender: the sender key, date desc within a sender. */
internal fun gatherMailRowsByWho(who: (InboxMessage) -> Comparable<*>?): Comparator<InboxMessage> =
    compareBy(who).thenDateDesc()
