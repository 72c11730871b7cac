package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.nw.RosterBridge
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.chat.da.AnnotationCorpus

/**
 * Saves a session note for an attendee: links the attendee's URI to the
 * session and records the note text in the annotation corpus.
 */
internal class RosterNoteSaver(
    private val ctx: Context,
    private val personUri: String,
    private val attendee: RosterBridge.Attendee,
    private val text: String,
) {
    /**
     * The note key ends in the current milliseconds, so repeated notes for one attendee get
     * separate entries.
     */
    suspend fun save() {
        // Runs first; if connecting throws, the note is never recorded.
        ConnectionStore.connect(
            ctx, personUri,
            "ledger://${attendee.day}/default", null, null,
            attendee.name,
            "Session · ${attendee.day}",
        )
        // the note text, tied to the attendee's URI
        AnnotationCorpus.record(
            ctx, "crm", "crmnote-${attendee.id}-${System.currentTimeMillis()}",
            personUri, attendee.name, text,
        )
    }
}
