package com.talmetec.plugin.calendar.ui

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.talmetec.da.TextElement
import com.talmetec.ot.LedgerUri
import com.talmetec.ot.ModalScale
import com.talmetec.ot.WritePersona
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.nw.SiteLinker
import com.talmetec.plugin.calendar.nw.SiteStore
import com.talmetec.plugin.calendar.ot.LedgerDocuments
import com.talmetec.plugin.calendar.ot.PanelOcr
import com.talmetec.plugin.calendar.ot.PickingsStore
import com.talmetec.plugin.calendar.ot.SynthEngines
import com.talmetec.plugin.feeds.ui.writeTextOntoNote
import com.talmetec.ui.plugin.SurfaceFragment
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The day page's synthesis menu (the note pager's Summary control): run an engine on the page,
 * propose a topic to the ledger, link the day's journal posts.
 */
internal fun CalendarDayFragment.showSynthMenu() {
    val rows = SynthEngines.ENGINES.map { e -> "Engine: ${e.name}" to { runEngine(e) } } + listOf(
        "Propose a topic…" to { askTopic() },
        "Link the day's journal posts" to { linkArchivePosts() },
        "Summon the correspondent" to { summonCorrespondent() },
        "Outline with a persona…" to { chooseWritePersona() },
        "Three questions" to { placeLines("Questions") { synthesizeQuestionsLines(it) } },
    )
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Synthesize")
        .setItems(rows.map { it.first }.toTypedArray()) { _, which -> rows[which].second() }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** The saved AI credentials, or null after saying where to save them. */
private fun CalendarDayFragment.credsOrSay(): Triple<String, String, String>? =
    aiCreds() ?: null.also { showMessage("Save an AI key in Ask's settings first") }

/** Runs [engine] on the page's typed text and cards; the grams' sources ride along as provenance. */
internal fun CalendarDayFragment.runEngine(engine: SynthEngines.Engine) {
    val creds = credsOrSay() ?: return
    val key = pageKey
    val sources = calendarDay.imageElements.filter { it.page == key && it.sourceLabel.isNotBlank() }
        .map { it.sourceLabel to it.sourceLink }.distinct()
    val ctx = requireContext()
    showMessage("${engine.name}…")
    viewLifecycleOwner.lifecycleScope.launch {
        val material = sendPayload().text()
        runEngineTask(this@runEngine, sources, engine, ctx, calendarDay.noteStrokes.keys.any { PickingsStore.isPickings(it) }, material,
            creds.first, creds.second, creds.third, creds)
    }
}

/** The handwriting on the day's Pickings pages, read on the device; null when they hold no ink. */
internal suspend fun CalendarDayFragment.picksInkText(creds: Triple<String, String, String>?): String? =
    calendarDay.noteStrokes.filterKeys { PickingsStore.isPickings(it) }.values.flatten()
        .takeIf { it.isNotEmpty() }?.let { PanelOcr.recognize(it) }

/** The pages on the user's sites that bear on [material], as a block for a prompt ("" when none). */
internal fun CalendarDayFragment.siteReferenceBlock(material: String): String =
    SiteLinker.referenceBlock(requireContext(), material)

/** Writes [text] on the page shown, below what it holds, and saves the page. */
internal fun CalendarDayFragment.placeGeneratedText(text: String) {
    val key = pageKey
    val bottom = calendarDay.textElements.filter { it.pageKey == key }.maxOfOrNull { it.y + it.height } ?: 60f
    val lines = text.lines().size.coerceAtLeast(1)
    calendarDay.textElements += TextElement(x = 60f, y = bottom + 24f, width = SurfaceFragment.PAGE_W - 120f,
        height = 36f * lines, text = text, pageKey = key)
    calendarDayService.save(documentsRoot(), currentDate, calendarDay)
    redrawSurface()
}

/** The user's own site pages that [answer] cites go as site grams onto the page. */
internal suspend fun CalendarDayFragment.placeCitedSiteGrams(answer: String) {
    val ctx = requireContext().applicationContext
    val urls = SiteLinker.citedSiteUrls(ctx, answer)
    if (urls.isEmpty()) return
    val report = withContext(Dispatchers.IO) { buildCitedSiteReport(urls, ctx, SiteStore.all(ctx)) }
    if (isAdded) showMessage(report)
}

/** Offers to begin a piece of writing from [answer]: a new write note headed [title], opened. */
internal fun CalendarDayFragment.offerBeginTheWrite(title: String, answer: String) {
    val ctx = requireContext().applicationContext
    Snackbar.make(binding.root, "$title placed", Snackbar.LENGTH_LONG).setAction("Begin the write") {
        viewLifecycleOwner.lifecycleScope.launch {
            val made = withContext(Dispatchers.IO) {
                LedgerDocuments.startNote(ctx, "write", title, LocalDate.now())
                    ?.also { writeTextOntoNote(ctx, calendarDayService, it, answer) }
            } ?: return@launch showMessage("Couldn't start a note for that.")
            CalendarNavigator.toDayNote(this@offerBeginTheWrite, made.date, made.key)
        }
    }.show()
}

/** Asks for a topic, then synthesizes what the ledger holds on it into a new note. */
internal fun CalendarDayFragment.askTopic() {
    val creds = credsOrSay() ?: return
    val ctx = requireContext()
    val field = EditText(ctx).apply { hint = "A topic" }
    showModal(AlertDialog.Builder(ModalScale.wrap(ctx))
        .setTitle("Propose a topic")
        .setView(field)
        .setPositiveButton(android.R.string.ok) { _, _ ->
            val topic = field.text.toString().trim()
            if (topic.isNotEmpty()) viewLifecycleOwner.lifecycleScope.launch {
                proposeTopic(ctx, topic, this@askTopic, creds.first, creds.second, creds.third, documentsRoot())
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Links the journal posts of the day shown to its page in the ledger's connections. */
internal fun CalendarDayFragment.linkArchivePosts() {
    val ctx = requireContext().applicationContext
    val dayUri = LedgerUri.page(currentDate.toString(), "default")
    viewLifecycleOwner.lifecycleScope.launch {
        val found = withContext(Dispatchers.IO) { runCatching { loadArchiveItems(ctx, this@linkArchivePosts) }.getOrNull()?.also { connectArchiveItems(it, ctx, dayUri) } }
        if (isAdded) showMessage(if (found == null) "Couldn't load the journal posts" else if (found.isEmpty()) "No journal posts on this day" else "${found.size} journal posts linked to this day")
    }
}

/** Asks which write persona outlines the page, then writes the outline on it. */
internal fun CalendarDayFragment.chooseWritePersona() {
    val personas = WritePersona.PERSONAS
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("Outline with")
        .setItems(personas.map { it.name }.toTypedArray()) { _, which ->
            val persona = personas[which]
            placeLines("Outline · ${persona.name}") { creds ->
                val kept = sendPayload().text().lines().map { it.trim() }.filter { it.isNotEmpty() }
                generateOutlineLines(this, creds, kept, persona)
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/** Writes the lines [make] gives, headed [title], on the page; says so when none came. */
private fun CalendarDayFragment.placeLines(title: String, make: suspend (Triple<String, String, String>) -> List<String>) {
    val creds = credsOrSay() ?: return
    viewLifecycleOwner.lifecycleScope.launch {
        val lines = make(creds)
        if (!isAdded) return@launch
        if (lines.isEmpty()) showMessage("Nothing came back for that") else placeGeneratedText(title + "\n" + lines.joinToString("\n"))
    }
}

/** What the page holds to think from: its typed text and cards, and its ink; null when it holds nothing. */
internal suspend fun CalendarDayFragment.synthesisSource(creds: Triple<String, String, String>): String? {
    val ink = runCatching { pageInkText(creds) }.getOrNull().orEmpty()
    return (sendPayload().text() + "\n" + ink).trim().ifBlank { null }
}
