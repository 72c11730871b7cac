/*
 * Holds one bookmark, note or annotation, plus the string constants for its type and drawing
 * style. Both timestamps default to the time the object is built, and deletedAt stays null unless
 * a caller sets it.
 */
package com.talmetec.plugin.reader.ui

import java.util.UUID

/** A bookmark, note or annotation anchored to an EPUB CFI. */
data class BookNote(
    val id: String,
    val type: String,                 // bookmark | note | annotation
    val cfi: String = "",
    val chapter: String = "",
    val fraction: Double = 0.0,
    val text: String = "",
    val note: String = "",
    val image: String? = null,
    val style: String = STYLE_HIGHLIGHT,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val deletedAt: Long? = null
) {
    companion object {
        const val BOOKMARK = "bookmark"
        const val NOTE = "note"
        const val ANNOTATION = "annotation"
        const val STYLE_HIGHLIGHT = "highlight"
        const val STYLE_UNDERLINE = "underline"
        const val STYLE_SQUIGGLY = "squiggly"
        const val STYLE_STRIKE = "strike"
        /**
         * Lists the styles in the order they are presented as choices.
         */
        val STYLES = listOf(STYLE_HIGHLIGHT, STYLE_UNDERLINE, STYLE_SQUIGGLY, STYLE_STRIKE)
        /**
         * Any unknown style, including an empty string, gets the highlight label, so a stored
         * value outside STYLES still shows a label.
         */
        fun styleLabel(style: String): String = when (style) {
            STYLE_HIGHLIGHT -> "🖍  Highlight"
            STYLE_UNDERLINE -> "＿  Underline"
            STYLE_SQUIGGLY -> "∿  Squiggle"
            STYLE_STRIKE -> "—  Strike through"
            else -> "🖍  Highlight"
        }
        /**
         * Ids are "bn-" followed by a random UUID, so they are unique without checking existing
         * notes.
         */
        fun newId(): String = "bn-${UUID.randomUUID()}"
    }
}
