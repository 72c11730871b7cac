package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Files [line] into the picked synthesis sheet off the main thread, then
 * reports completion through [onDone].
 */
internal suspend fun runAssignToSynthesis(
    ctx: Context,
    line: String,
    label: String,
    uri: String,
    dayService: CalendarDayService,
    root: File,
    onDone: (Boolean) -> Unit,
) {
    // If this step throws, the exception propagates and onDone is never called.
    withContext(Dispatchers.IO) { ctx.assignToSynthesisIo(line, label, uri, dayService, root) }
    // Runs back on the caller's dispatcher, and always reports true.
    onDone(true)
}
