package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.talmetec.da.Attachment
import java.util.Date

/**
 * Something read on a day: a book passage or an article, with what was kept of it (excerpt,
 * spoken or typed note, attachments, image) and whether it was starred. [source] names the
 * author or feed; an id ending in "-pub" marks a published copy.
 */
@JsonClass(generateAdapter = true)
data class ReadingEvent(
    var id: String,
    var kind: Kind,
    var date: Date,
    var title: String,
    var source: String? = null,
    var url: String? = null,
    var excerpt: String? = null,
    var note: String? = null,
    /** Where in the text, e.g. a page or chapter position. */
    var location: String? = null,
    var attachments: MutableList<Attachment>? = null,
    var image: String? = null,
    var starred: Boolean = false,
    var published: Date? = null,
) {

    /**
     * Exactly these two: callers switch over them without an else branch.
     */
    enum class Kind {
        @Json(name = "book")
        BOOK,
        @Json(name = "article")
        ARTICLE,
    }
}
