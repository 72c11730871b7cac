package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.feeds.ui.writeTextOntoNote

/**
 * Writes the topic, the engine's answer and the sources it was built from onto a freshly
 * made note.
 */
internal class ProposeTopicWriteNote(
    private val ctx: Context,
    private val fragment: CalendarDayFragment,
    private val made: LedgerDocuments.NewNote,
    private val topic: String,
    private val answer: LedgerChatService.Result,
    private val sources: String,
) {
    fun run() {
        writeTextOntoNote(
            ctx, fragment.calendarDayService, made,
            topic + "\n\n" + (answer as LedgerChatService.Result.Ok).answer.trim()
                + "\n\nSources:\n" + sources)
    }
}
