package com.talmetec.ot

import com.talmetec.da.Stroke
import java.util.UUID
import javax.inject.Inject

/**
 * The drawing toolbar's clipboard for copied strokes. Each surface gets its own (the binding is
 * unscoped).
 */
class StrokeClipboard @Inject constructor() {

    private var held: List<Stroke> = emptyList()
    private var pastes = 0

    /** Keeps copies of [strokes], so later edits on the page leave the clipboard as it was. */
    fun copy(strokes: List<Stroke>) {
        held = strokes.map { it.copy(strokePoints = it.strokePoints.map { p -> p.copy() }) }
        pastes = 0
    }

    /** New strokes of what was copied, each paste set a little further down and right. */
    fun paste(): List<Stroke> {
        if (held.isEmpty()) return emptyList()
        val shift = PASTE_OFFSET * ++pastes
        return held.map { s ->
            s.copy(strokeId = UUID.randomUUID(), timestamp = System.currentTimeMillis(),
                strokePoints = s.strokePoints.map { it.copy(x = it.x + shift, y = it.y + shift) })
        }
    }

    private companion object {
        const val PASTE_OFFSET = 24f
    }
}
