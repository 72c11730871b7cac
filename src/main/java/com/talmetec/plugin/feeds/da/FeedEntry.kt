package com.talmetec.plugin.feeds.da

/**
 * One article of a feed as the feeds screens list it: from Miniflux, from an on-device feed, or from a
 * cached list. [imageUrl] is the picture the row shows, [content] the article's HTML as the feed gave it,
 * [audioUrl] a podcast episode's enclosure.
 */
data class FeedEntry(
    val id: Long,
    val title: String,
    val feedTitle: String,
    val url: String,
    val imageUrl: String?,
    val content: String,
    val publishedAt: String,
    val starred: Boolean,
    val category: String = "",
    val audioUrl: String = "",
)
