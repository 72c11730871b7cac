/*
 * Adds a tie-breaker to a mail comparator so equal rows sort newest first.
 */
package com.talmetec.plugin.feeds.ui

import com.talmetec.plugin.mail.InboxMessage

internal fun Comparator<InboxMessage>.thenDateDesc(): Comparator<InboxMessage> = Comparator { a, b ->
    val primary = this.compare(a, b)
    if (primary != 0) primary else compareValues(b.date, a.date) // date desc
}
