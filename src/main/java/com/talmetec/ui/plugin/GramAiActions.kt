package com.talmetec.ui.plugin

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.talmetec.da.ImageElement
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A gram's AI rows: harvest it into a Pickings note, gather a topic board around it, and
 * generate a picture from a prompt.
 */
internal fun SurfaceFragment.aiGramRows(element: ImageElement): List<Pair<String, suspend () -> Unit>> {
    val label = element.mediaTitle.ifBlank { element.sourceLabel }.ifBlank { element.cardText.take(60) }
    return listOf(
        "Harvest into Pickings" to {
            val ctx = requireContext().applicationContext
            val link = element.sourceLink.takeIf { it.startsWith("http") }
            withContext(Dispatchers.IO) { harvestGramToPickings(this@aiGramRows, element, ctx, link, label.ifBlank { "Harvest" }) }
        },
        "Topic board from this gram…" to {
            askLine("Topic board", label) { topic ->
                val ctx = requireContext().applicationContext
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) { harvestTopicFromGram(this@aiGramRows, ctx, topic, element) }
            }
        },
        "Generate an image…" to {
            askLine("Generate an image", element.cardText.ifBlank { label }) { prompt ->
                viewLifecycleOwner.lifecycleScope.launch { generateImageJob(prompt) }
            }
        },
    )
}

/** Makes a picture of [prompt] and asks where it goes. */
internal suspend fun SurfaceFragment.generateImageJob(prompt: String) {
    val ctx = requireContext()
    showMessage("Making the picture…")
    when (val outcome = generateImageOutcome(ctx.applicationContext, prompt)) {
        is com.talmetec.plugin.chat.nw.ImageGen.Outcome.Ok -> if (isAdded) PickingsPlacement.chooseAndPlace(
            this, CalendarDayService.create(ctx), documentsRoot(), outcome.bitmap, currentDate, "", prompt.take(80),
        )
        is com.talmetec.plugin.chat.nw.ImageGen.Outcome.Failed -> if (isAdded) showMessage(outcome.reason)
    }
}

/** One line of input, prefilled with [text]; OK hands it to [onOk] when it is not blank. */
private fun SurfaceFragment.askLine(title: String, text: String, onOk: (String) -> Unit) {
    val field = EditText(requireContext()).apply { setText(text); setSingleLine() }
    showGuardedModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle(title)
        .setView(field)
        .setPositiveButton(android.R.string.ok) { _, _ -> field.text.toString().trim().takeIf { it.isNotBlank() }?.let(onOk) }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Says a note was gathered, with an action that opens it; safe to call off the main thread. */
internal fun SurfaceFragment.offerGatheredNote(date: LocalDate, key: String, name: String) {
    val activity = activity ?: return
    activity.runOnUiThread {
        if (!isAdded) return@runOnUiThread
        Snackbar.make(binding.root, "Gathered into “$name”", Snackbar.LENGTH_LONG)
            .setAction("Open") {
                currentDate = date
                notePage = key
                movePage(0)
            }.show()
    }
}
