package com.talmetec.plugin.calendar.ui

/**
 * One row of the reading log: something read, picked, recorded or replied to at [millis].
 * [meta] says where it came from (author, feed, page); [imagePath] and [audioPath] point at the
 * picture or recording it carries.
 */
data class LogItem(
    val millis: Long,
    val title: String,
    val body: String,
    val meta: String,
    val url: String?,
    val origin: LogOrigin,
    val imagePath: String? = null,
    val audioPath: String? = null,
)

/** Where a log row comes from; [label] names it on the origin filter. */
enum class LogOrigin(val label: String) {
    BOOK("Books"),
    ARTICLE("Articles"),
    PICKING("Pickings"),
    AV("A/V grams"),
    REPLY("Replies"),
}
