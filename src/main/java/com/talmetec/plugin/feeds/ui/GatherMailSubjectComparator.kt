package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage

/** Gather-mail order by subject: the subject key, date desc within a subject. */
internal fun gatherMailRowsBySubject(subjectKey: (InboxMessage) -> Comparable<*>?): Comparator<InboxMessage> =
    compareBy(subjectKey).thenDateDesc()
