package com.talmetec.plugin.calendar.da.v2

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * A task or event in the ledger of a day. An item read from ink keeps the page rectangle it was
 * written in (left/top/right/bottom), the ids of its strokes and a crop of the ink; [display]
 * says whether it shows that ink or its recognised [text]. [stage] is the board column ("todo",
 * "doing", "done") on [board]; a [proposed] item waits for the user to accept it.
 */
@JsonClass(generateAdapter = true)
data class LedgerItem(
    var id: String,
    var kind: Kind,
    var text: String,
    var date: Date,
    var left: Float = 0f,
    var top: Float = 0f,
    var right: Float = 0f,
    var bottom: Float = 0f,
    var strokeIds: MutableList<String> = mutableListOf(),
    var crop: String? = null,
    var cropRef: String? = null,
    var display: Display = Display.TEXT,
    var done: Boolean = false,
    /** Time of day as the user wrote it, null when the item has none. */
    var time: String? = null,
    /** How sure the recogniser was of [text], from 0 to 1; 1 for typed items. */
    var confidence: Float = 1f,
    var source: String? = null,
    var contactId: String? = null,
    var stage: String = "todo",
    var board: String = "",
    var proposed: Boolean = false,
) {

    /**
     * The Json names map the lowercase wire strings onto these constants in both directions.
     */
    enum class Kind {
        @Json(name = "task")
        TASK,
        @Json(name = "event")
        EVENT,
    }

    enum class Display {
        @Json(name = "ink")
        INK,
        @Json(name = "text")
        TEXT,
    }
}
