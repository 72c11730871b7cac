package com.talmetec.plugin.mail.ui

import android.content.Context

import com.talmetec.plugin.textnotes.TextNotesStore
import com.talmetec.ui.plugin.ScreenFragment

import java.time.LocalDate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves the letter's words as one of today's Text Notes. */
internal suspend fun saveTextNote(ctx: Context, subject: String, who: String, words: String,
                                  fragment: ScreenFragment) {
    // A failure to save is reported by the toast below.
    val saved = runCatching {
        val date = LocalDate.now()
        val title = subject.ifBlank { "Letter · $who" }
        // A blank or "—" recipient adds no "To" line.
        val body = (if (who.isNotBlank() && who != "—") "To $who\n\n" else "") + words
        TextNotesStore.addNote(ctx.applicationContext, date, title, body)
    }.isSuccess
    withContext(Dispatchers.Main) {
        // Skips the toast once the fragment is detached.
        if (fragment.isAdded) LetterPad.toast(ctx, if (saved) "In today's Text Notes" else "Couldn't save to Text Notes")
    }
}
