package com.talmetec.plugin.calendar.ui

import com.talmetec.da.ImageElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Dispatch a tagged picture's task material as a task: the card's text (or
 *  its caption) as a text-only pack, without image bytes. */
internal suspend fun imageTaskRow(fragment: CalendarDayFragment, element: ImageElement) {
    val creds = fragment.aiCreds()
    val material =
        withContext(Dispatchers.IO) {
            imageTaskMaterial(creds, element, fragment)
        }
    if (!fragment.isAdded) return
    // Blank material falls back to the trimmed label.
    val task = material.trim().ifBlank { element.sourceLabel.trim() }
    // With both blank, the user gets a message and no task is dispatched.
    if (task.isBlank()) {
        fragment.showMessage("That card holds nothing readable to make a task from.",
            fragment.binding.root)
        return
    }
    // An empty byte array and an empty list make this a text-only pack.
    fragment.dispatchTask(CalendarDayFragment.DispatchPack(task, ByteArray(0), emptyList()))
}
