/*
 * Asks the language model for questions about the synthesis source, returning an empty list when
 * there is no source.
 */
package com.talmetec.plugin.calendar.ui

internal suspend fun CalendarDayFragment.synthesizeQuestionsLines(
    creds: Triple<String, String, String>,
): List<String> {
    val text = synthesisSource(creds) ?: return emptyList()
    // take(3) caps the result at three even if the model returns extra lines.
    return runLlm(creds,
        "You are the reader's thinking partner. From their picking/notes below, propose EXACTLY three focused, generative questions worth answering to develop these ideas. Output ONLY the three questions, one per line, no numbering or preamble.",
        text).take(3)
}
