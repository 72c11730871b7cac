package com.talmetec.plugin.reader.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.ot.SynthesisIdeaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDate

/**
 * Drafts writing prompts from the page text off the main thread, stores them as ideas
 * for today, then lets the user pick one of them.
 */
internal suspend fun ReaderFragment.draftReaderWritingPrompt(
    creds: Triple<String, String, String>?,
    text: String,
) {
    // Drafting runs on the IO dispatcher so the main thread stays free while it works.
    val prompts = withContext(Dispatchers.IO) { draftPrompts(creds, text) }
    // An empty list means drafting gave nothing, so nothing is stored and no picker is shown.
    if (prompts.isEmpty()) {
        showMessage("Couldn't draft prompts."); return
    }
    // Stash every drafted prompt.
    SynthesisIdeaStore.add(
        requireContext(), LocalDate.now(), prompts, "prompt",
        bookTitle.takeIf { it.isNotBlank() } ?: "book",
    )
    // The prompts are already stored at this point, so cancelling the picker still keeps them.
    AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Pick a writing prompt")
        .setItems(prompts.toTypedArray()) { _, which ->
            lifecycleScope.launch { openPrompt(prompts, which) }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
