package com.talmetec.plugin.calendar.ui

/** Up to three essay prompts grown from the page's text; none when the page can't be read. */
internal suspend fun CalendarDayFragment.pagePrompts(
    creds: Triple<String, String, String>
): List<String> {
    // Unreadable page: return no prompts without calling the model.
    val text = pageOcrText(creds) ?: return emptyList()
    // take(3) drops extra lines and passes fewer through unchanged.
    return runLlm(
        creds,
        "From the reader's picking/notes below, propose THREE distinct, "
            + "compelling essay writing prompts that could grow from these ideas. "
            + "Output ONLY the three prompts, one per line, no numbering.",
        text
    ).take(3)
}
