package com.talmetec.plugin.chat.ui

import android.media.MediaRecorder
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.LedgerMedia
import java.io.File
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The mic: a first tap records the question, a second stops it, and its words (the speech
 * service's transcript) go into the question field.
 */
internal fun LedgerChatFragment.toggleDictation() {
    val running = dictation
    if (running == null) {
        val file = File(requireContext().cacheDir, "dictation-${UUID.randomUUID()}.m4a")
        val recorder = LedgerMedia.startRecording(file) ?: return showMessage("Couldn't start recording", binding.micButton)
        dictation = recorder to file
        binding.recordingBar.text = "Recording… tap the mic to stop"
        binding.recordingBar.visibility = View.VISIBLE
        return
    }
    dictation = null
    binding.recordingBar.visibility = View.GONE
    val (recorder, file) = running
    runCatching { recorder.stop() }
    recorder.release()
    viewLifecycleOwner.lifecycleScope.launch {
        val text = runCatching { recordedText(file) }
            .getOrElse { return@launch showMessage(it.message ?: "Couldn't transcribe that", binding.micButton) }
        if (text.isBlank()) return@launch showMessage("Nothing was heard", binding.micButton)
        binding.questionEdit.setText(text)
        binding.questionEdit.setSelection(text.length)
    }
}
