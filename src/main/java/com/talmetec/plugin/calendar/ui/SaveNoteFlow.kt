package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.app.AlertDialog
import com.talmetec.plugin.calendar.nw.RosterBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Recognise the captured note and save it to the attendee's CRM record.
// The person uri is crm://<contactId> when linked, else booking://<id>.
// Runs the OCR and bridge work off the main thread.
internal suspend fun saveNoteFlow(
    bmp: Bitmap, f: RosterFragment, a: RosterBridge.Attendee,
    dialog: AlertDialog, ctx: Context,
) {
    val text = withContext(Dispatchers.IO) { recognizeNoteText(bmp) }.trim()
    // OCR is done here, so the bitmap is freed and must not be used again.
    bmp.recycle()
    if (text.isEmpty()) { f.toast("Couldn't read the note"); return }

    val ok = withContext(Dispatchers.IO) { saveNoteToBridge(ctx, a, text, f) }
    // The fragment may detach during the save; return before touching it.
    if (!f.isAdded) return
    if (!ok) { f.toast("Couldn't save the note"); return }

    val personUri = (if (a.crmContactId > 0) "crm://" to a.crmContactId
                     else "booking://" to a.id)
        .let { (scheme, id) -> "$scheme$id" }
    withContext(Dispatchers.IO) { RosterNoteSaver(ctx, personUri, a, text).save() }
    f.toast("Saved to ${a.name}'s CRM")
    dialog.dismiss()
}
