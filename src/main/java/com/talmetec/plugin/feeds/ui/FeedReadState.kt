package com.talmetec.plugin.feeds.ui

import java.util.Collections
import java.util.HashSet

/** In-memory read state of feed entries, kept for the process lifetime. */
object FeedReadState {

    /**
     * Synchronized so that concurrent mark, unmark and lookup calls from different threads don't
     * corrupt the set.
     */
    private val read = Collections.synchronizedSet(HashSet<Long>())

    fun isRead(id: Long): Boolean = read.contains(id)

    fun mark(id: Long) { read.add(id) }

    fun unmark(id: Long) { read.remove(id) }
}
