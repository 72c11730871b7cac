package com.talmetec.plugin.calendar.ui

import com.talmetec.ot.WritePersona

// Resolve the kept items + this page's ink into the outline lines.
// Returns an empty list when there is nothing to resolve.
suspend fun generateOutlineLines(
    fragment: CalendarDayFragment,
    creds: Triple<String, String, String>,
    kept: List<String>,
    persona: WritePersona.Persona
): List<String> {
    val ink = fragment.pageInkText(creds)
    // A null ink adds no line. Trimming means whitespace-only input counts as nothing, so the
    // model is never called for it.
    val text = (kept + listOfNotNull(ink)).joinToString("\n").trim()
    if (text.isBlank()) return emptyList()
    return fragment.runLlm(creds, persona.prompt, text)
}
