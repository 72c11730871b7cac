/*
 * Orders (key, post) pairs newest first by the post's createdAt, ignoring the first element.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.nw.LedgerPost
import java.util.Comparator
import kotlin.Pair

internal class PostCreatedAtDescending : Comparator<Pair<*, LedgerPost>> { override fun compare(a: Pair<*, LedgerPost>, b: Pair<*, LedgerPost>) = compareValues(b.second.createdAt, a.second.createdAt) }
