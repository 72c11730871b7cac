/*
 * Note with editable title and body, a timestamp, and ordered media refs.
 */
package com.talmetec.plugin.textnotes

data class TextNote(
        val id: String,
        var title: String,
        var body: String,
        var updatedAt: Long = 0L,
        // Ordered media refs (`media/<sha>.<ext>`)
        val images: List<String> = emptyList(),
)
