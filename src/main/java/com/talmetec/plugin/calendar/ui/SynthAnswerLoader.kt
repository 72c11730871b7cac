package com.talmetec.plugin.calendar.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the blocking chat request on the IO dispatcher. */
internal suspend fun answerSynth(
    creds: Triple<String, String, String>,
    f: CalendarDayFragment,
    content: String,
): String? = withContext(Dispatchers.IO) { answerSynthChat(creds, f, content) }
