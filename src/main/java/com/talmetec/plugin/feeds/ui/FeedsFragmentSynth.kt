/*
 * Offers a feed entry to one of the listed engines from a dialog and, on success, turns the
 * engine's answer into a new note and places any site pages it cites. The chosen item builds a
 * plain-text material string. A coroutine tied to the fragment's lifecycle then runs the engine
 * call, note writing and placement on the IO dispatcher. Only the resulting message comes back to
 * be shown.
 */
package com.talmetec.plugin.feeds.ui

import android.text.Html
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.calendar.ot.SynthEngines
import com.talmetec.plugin.chat.nw.AiCreds
import com.talmetec.plugin.chat.nw.LedgerChatService
import com.talmetec.plugin.feeds.da.FeedEntry
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Asks which engine to run on [e], then writes its answer onto a new note and places the site pages it cites. */
internal fun FeedsFragment.synthesizeEntry(e: FeedEntry) {
    val ctx = requireContext().applicationContext
    // Without stored credentials the dialog never opens, and the three parts of the credentials
    // are passed in order to the engine run below.
    val creds = AiCreds.get(ctx) ?: return showMessage("Save an AI key in Ask's settings first", binding.root)
    val engines = SynthEngines.ENGINES
    showModal(AlertDialog.Builder(requireContext()).setTitle("Synthesize")
        .setItems(engines.map { it.name }.toTypedArray()) { _, which ->
            val engine = engines[which]
            // The material is the title with the feed title, the URL and a blank line, followed by
            // the content. The content has its HTML stripped, runs of whitespace folded to single
            // spaces, and is cut to 9000 characters; the header lines are not cut.
            val material = "${e.title} (${e.feedTitle})\n${e.url}\n\n" +
                Regex("\\s+").replace(Html.fromHtml(e.content, 0).toString(), " ").trim().take(9000)
            lifecycleScope.launch {
                val msg = withContext(Dispatchers.IO) {
                    val root = documentsRoot()
                    when (val res = runEngineIntoNewNoteResult(calendarDayService, creds.first, creds.second, creds.third, engine, material, ctx, root)) {
                        is LedgerChatService.Result.Err -> "⚠ ${res.message}"
                        is LedgerChatService.Result.Ok -> {
                            val made = LedgerDocuments.startNote(ctx, "write", "${engine.name} · ${e.title}".take(60), LocalDate.now())
                                ?: return@withContext "Couldn't start a note for that."
                            writeEngineNote(ctx, calendarDayService, made, "${engine.name}\n\n${res.answer.trim()}")
                            val urls = SiteLinker.citedSiteUrls(ctx, res.answer)
                            // Placement is skipped when the answer cites no site URL, and the
                            // message then leaves out the page count.
                            val placed = if (urls.isEmpty()) null else
                                placeCitedSiteGrams(LedgerDocuments, ctx, e.title, urls, SiteStore.all(ctx), calendarDayService, root)
                            "${engine.name} written on a new note" + (placed?.let { ", ${it.second} site pages placed" } ?: "")
                        }
                    }
                }
                // The fragment may have been detached while the engine ran, so the message is
                // shown only while it is still added.
                if (isAdded) showMessage(msg, binding.root)
            }
        }.create())
}
