package com.talmetec.plugin.calendar.nw

/**
 * A single post of a thread.
 */
data class ThreadPost(
    val title: String,
    val author: String,
    val content: String,
    val createdAt: String,
    val imageUrl: String?
)
