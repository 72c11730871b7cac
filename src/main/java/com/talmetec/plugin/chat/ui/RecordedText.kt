package com.talmetec.plugin.chat.ui

import com.talmetec.plugin.calendar.nw.Transcribe
import java.io.File

/** Transcribes a recording, deletes the file and returns the text. */
internal suspend fun LedgerChatFragment.recordedText(file: File): String {
    val text = Transcribe.audio(requireContext(), file)
    // This runs only after transcription returns; if it throws, the recording stays on disk.
    file.delete()
    return text
}
