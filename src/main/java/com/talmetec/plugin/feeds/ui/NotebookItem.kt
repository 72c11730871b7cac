/*
 * A notebook row: its shown text, search key, date and folder, with an open callback and optional
 * long-press callbacks.
 */
package com.talmetec.plugin.feeds.ui

import java.time.LocalDate

class NotebookItem(
    val id: String,
    val glyph: String,
    val title: String,
    val detail: String,
    val search: String,
    val itemDate: LocalDate,
    val onHoldPages: (() -> Unit)?,
    val onHoldName: ((() -> Unit) -> Unit)?,
    val folder: String = "",
    val onHoldFile: (() -> Unit)? = null,
    val open: () -> Unit,
)
