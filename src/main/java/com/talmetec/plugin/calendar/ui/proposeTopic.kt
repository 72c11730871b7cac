/*
 * Runs the topic synthesis off the main thread, then reports an empty match or a chat error by
 * toast, or starts a new note, fills it and opens it. The synthesis and the note writing each run
 * in their own IO block, the synthesis before the note exists; toasts, note creation and
 * navigation stay in the caller's context.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.widget.Toast
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.chat.nw.LedgerChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.time.LocalDate

/** Name a theme → the Ledger's semantically nearest neighbors on the spiral scope are
 *  synthesized into one piece, tagged back to their sources, and opened in a fresh note. */
internal suspend fun proposeTopic(ctx: Context, topic: String, fragment: CalendarDayFragment, provider: String, key: String, model: String, root: File) {
    val result = withContext(Dispatchers.IO) { synthesizeTopic(ctx, topic, fragment, provider, key, model, root) }
    if (result == null) {
        Toast.makeText(ctx, "Nothing in your Ledger rhymes with that yet.", Toast.LENGTH_LONG).show(); return
    }
    val (answer, sources) = result
    if (answer is LedgerChatService.Result.Err) {
        Toast.makeText(ctx, "⚠ " + answer.message, Toast.LENGTH_LONG).show(); return
    }
    val date = LocalDate.now()
    // The title is the compass prefix plus the topic, cut to 60 characters in total; the prefix
    // uses three UTF-16 characters, so a 70-character topic keeps its first 57.
    val made = LedgerDocuments.startNote(ctx, "write", ("🧭 " + topic).take(60), date)
    if (made == null) { Toast.makeText(ctx, "Couldn't start a note for that.", Toast.LENGTH_LONG).show(); return }
    withContext(Dispatchers.IO) {
        ProposeTopicWriteNote(ctx, fragment, made, topic, answer, sources).run()
    }
    CalendarNavigator.toDayNote(fragment, made.date, made.key)
}
