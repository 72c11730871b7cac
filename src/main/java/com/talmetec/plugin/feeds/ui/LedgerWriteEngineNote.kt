/*
 * Writes the engine's text onto the new note when a calendar service is given; with none it does
 * nothing and returns null.
 */
package com.talmetec.plugin.feeds.ui

import android.content.Context
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.LedgerDocuments

internal suspend fun writeEngineNote(
    context: Context,
    service: CalendarDayService?,
    made: LedgerDocuments.NewNote,
    body: String,
) =
    service?.let { writeTextOntoNote(context, it, made, body) }
