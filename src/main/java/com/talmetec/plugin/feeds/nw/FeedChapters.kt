package com.talmetec.plugin.feeds.nw

import android.content.Context
import android.text.Html
import com.talmetec.plugin.feeds.da.Chapter
import com.talmetec.plugin.feeds.da.FeedEntry

/**
 * An episode's chapters, read from the time stamps its show notes give (`12:34 Title`, `(1:02:03) Title`).
 * [quick] reads the notes the list has; [forEntry] reads the full article once it is cached.
 */
object FeedChapters {

    private val STAMP = Regex("^\\W*\\(?((?:\\d{1,2}:)?\\d{1,2}:\\d{2})\\)?\\s*[-–—:]?\\s*(.+)$")

    fun quick(entry: FeedEntry): List<Chapter> = parse(entry.content)

    fun forEntry(ctx: Context, entry: FeedEntry): List<Chapter> = parse(FeedCache.loadContent(ctx, entry.id) ?: entry.content)

    fun parse(html: String): List<Chapter> =
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().lines().mapNotNull { line ->
            val m = STAMP.find(line.trim()) ?: return@mapNotNull null
            val secs = m.groupValues[1].split(':').fold(0) { acc, part -> acc * 60 + part.toInt() }
            Chapter(secs, m.groupValues[2].trim())
        }.sortedBy { it.startSec }
}
