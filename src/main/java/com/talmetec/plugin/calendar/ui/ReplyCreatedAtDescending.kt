/*
 * Orders (key, reply) pairs newest first by the reply's createdAt; the key is ignored.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerReply
import java.util.Comparator
import kotlin.Pair

internal class ReplyCreatedAtDescending : Comparator<Pair<*, LedgerReply>> { override fun compare(a: Pair<*, LedgerReply>, b: Pair<*, LedgerReply>) = compareValues(b.second.createdAt, a.second.createdAt) }
