/*
 * Orders inbox messages by date, newest first.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.mail.InboxMessage
import java.util.Comparator

/**
 * Swapping a and b reverses the natural order.
 */
internal class InboxMessageDateDescending : Comparator<InboxMessage> { override fun compare(a: InboxMessage, b: InboxMessage) = compareValues(b.date, a.date) }
