package com.talmetec.plugin.calendar.ui

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.Stroke
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.chat.nw.LedgerChatService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val LINK = Regex("""https?://[^\s)\]>"'<]+""")

/**
 * The lasso's "Educate": the ink read as a term, explained by the model; the answer is shown and the link
 * it cites is filed into today's intake under "educate" with the term and the explanation.
 */
internal fun CalendarDayFragment.educate(ink: List<Stroke>) {
    val creds = aiCreds() ?: return showMessage("Save an AI key in Ask's settings first")
    viewLifecycleOwner.lifecycleScope.launch {
        val out = withContext(Dispatchers.IO) { runCatching { EducateOutcome(ink, creds).run() } }
        if (!isAdded) return@launch
        val (term, res) = out.getOrElse { return@launch showMessage("Educate: ${it.message}") } ?: return@launch showMessage("Nothing read in the lasso")
        val answer = when (res) {
            is LedgerChatService.Result.Ok -> res.answer.trim()
            is LedgerChatService.Result.Err -> return@launch showMessage("⚠ ${res.message}")
        }
        val url = LINK.find(answer)?.value?.trimEnd('.', ',', ';', ':', '!', '?')
        if (url != null) EducateFileLink(this@educate, url, term, answer.replace(url, "").trim()).run()
        showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
            .setTitle(term)
            .setView(TextView(requireContext()).apply {
                text = answer + "\n\n" + (url?.let { "Filed under Educate: $it" } ?: "No link in the answer to file")
                setPadding(48, 24, 48, 0)
            })
            .setPositiveButton(android.R.string.ok, null)
            .create())
    }
}
