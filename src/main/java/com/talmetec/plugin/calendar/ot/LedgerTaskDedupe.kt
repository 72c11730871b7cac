package com.talmetec.plugin.calendar.ot

import com.talmetec.plugin.calendar.da.v2.LedgerItem

/** When two tasks are the same task: their text agrees once case, spacing and end punctuation are set aside. */
object LedgerTaskDedupe {

    /** The form of a task's [text] that duplicates share. */
    fun key(text: String): String =
        text.lowercase().replace(Regex("\\s+"), " ").trim().trimEnd('.', '!', '?', '…', ' ')

    /** Whether [items] already hold an open task with [text]; a done task does not count. */
    fun containsTask(items: List<LedgerItem>, text: String): Boolean {
        val k = key(text)
        return items.any { it.kind == LedgerItem.Kind.TASK && !it.done && it.stage != "done" && key(it.text) == k }
    }
}
