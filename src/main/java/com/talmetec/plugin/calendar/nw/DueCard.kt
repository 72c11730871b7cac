package com.talmetec.plugin.calendar.nw

/**
 * A card with its board, bucket and optional due date.
 */
data class DueCard(
    val id: Long,
    val title: String,
    val boardId: Int,
    val board: String,
    val bucket: String,
    val dueAt: String?,
    val coverUrl: String?,
    val commentCount: Int,
    val isLedgr: Boolean,
)
