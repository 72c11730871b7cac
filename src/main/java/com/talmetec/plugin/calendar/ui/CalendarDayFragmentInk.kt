package com.talmetec.plugin.calendar.ui

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.talmetec.da.Stroke
import com.talmetec.ot.ModalScale
import com.talmetec.plugin.calendar.CalendarNavigator
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.LedgerSearch
import com.talmetec.plugin.calendar.ot.YearInLedgerLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * What the lasso's ink can become: a long press on the lasso offers a task or an event made from
 * it, and a search of the ledger for the word it reads.
 */
internal fun CalendarDayFragment.showInkActions(): Boolean {
    val ink = selection
    if (ink.isEmpty()) {
        showMessage("Lasso some ink first", binding.root)
        return true
    }
    val rows = listOf<Pair<String, suspend () -> Unit>>(
        "Task from the ink" to { addLedgerItemFromStrokes(this, ink, LedgerItem.Kind.TASK, "ink", "vision") },
        "Event from the ink" to { addLedgerItemFromStrokes(this, ink, LedgerItem.Kind.EVENT, "ink", "vision") },
        "Find in the ledger" to { findInLedger(ink) },
        "Educate: look up the term" to { educate(ink) },
    ) + synthInkRows(ink)
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setItems(rows.map { it.first }.toTypedArray()) { _, which -> lifecycleScope.launch { rows[which].second() } }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
    return true
}

private val CLOCK = Regex("""\b(\d{1,2})(?::(\d{2}))?\s*([ap])\.?m\b|\b(\d{1,2}):(\d{2})\b""", RegexOption.IGNORE_CASE)

/** [item] with the time of day its text names ("3pm", "9:30 am", "14:05"), when it names one. */
internal fun CalendarDayFragment.withParsedWhen(item: LedgerItem): LedgerItem {
    val m = CLOCK.find(item.text) ?: return item
    val (h12, min12, ap, h24, min24) = m.destructured
    val hour = if (ap.isNotEmpty()) h12.toInt() % 12 + (if (ap.equals("p", true)) 12 else 0) else h24.toInt()
    val minute = (min12.ifEmpty { min24 }.ifEmpty { "0" }).toInt()
    if (hour > 23 || minute > 59) return item
    return item.copy(time = "%02d:%02d".format(hour, minute))
}

/** Asks whether to add [item]; [onConfirm] runs on yes. */
internal fun CalendarDayFragment.confirmLedgerItem(item: LedgerItem, kind: LedgerItem.Kind, onConfirm: () -> Unit) {
    val day = item.date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().format(DateTimeFormatter.ofPattern("d MMM yyyy"))
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle(listOfNotNull(if (kind == LedgerItem.Kind.EVENT) "Add this event?" else "Add this task?", item.text, item.time, day).joinToString("\n"))
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}

/**
 * Reads the word in [ink] (the vision model when Ask has a key, else the device) and lists the
 * ledger's items that hold it, newest day first; a tap opens the item's day.
 */
internal suspend fun CalendarDayFragment.findInLedger(ink: List<Stroke>) {
    val read = aiCreds()?.let { creds -> withContext(Dispatchers.IO) { runCatching { FindInLedgerTerm(ink, creds).run() }.getOrNull() } }
    val term = read?.ifBlank { null } ?: selectionText(ink).trim()
    val toks = LedgerSearch.tokens(term)
    if (toks.isEmpty()) return showMessage("Nothing read", binding.root)
    val root = documentsRoot()
    val hits = withContext(Dispatchers.IO) {
        YearInLedgerLoader.dayFiles(root).sortedByDescending { it.first }.flatMap { (date, file) ->
            runCatching { calendarDayService.loadLedgerItems(file) }.getOrDefault(emptyList())
                .filter { LedgerSearch.matches(toks, it.text) }.map { date to it }
        }
    }
    if (!isAdded) return
    if (hits.isEmpty()) return showMessage("“$term” is not in the ledger", binding.root)
    val fmt = DateTimeFormatter.ofPattern("d MMM yyyy")
    showModal(AlertDialog.Builder(ModalScale.wrap(requireContext()))
        .setTitle("“$term” in the ledger")
        .setItems(hits.map { (date, item) -> "${date.format(fmt)} · ${LedgerSearch.window(item.text, toks, 80)}" }.toTypedArray()) { _, which ->
            CalendarNavigator.toDayPage(this, hits[which].first)
        }
        .setNegativeButton(android.R.string.cancel, null)
        .create())
}
