package com.talmetec.plugin.calendar.nw

/** A kanban board on the user's site. */
data class SiteBoard(val id: Int, val title: String)

/** A column of a board, with its cards in order. */
data class SiteStage(val id: Int, val title: String, val tasks: List<SiteTask>)

/** A card on a board: its column, due date (ISO, may be blank), cover image and comment count. */
data class SiteTask(
    val id: Long,
    val title: String,
    val stageId: Int,
    val dueAt: String,
    val coverUrl: String?,
    val commentCount: Int,
)

/** Someone a card can be assigned to. */
data class SiteAssignee(val id: Int, val name: String)

/** A comment on a card: text, and an image when it was written in ink or is a picture. */
data class SiteComment(val id: Long, val author: String, val text: String, val imageUrl: String?)

/** A card opened in full. */
data class SiteTaskDetail(
    val id: Long,
    val title: String,
    val content: String,
    val stageId: Int,
    val dueAt: String,
    val priority: String,
    val assignees: List<Int>,
    val images: List<String>,
    val comments: List<SiteComment>,
)
