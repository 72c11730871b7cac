/*
 * Turns ink strokes into a task or event ledger item and, once the user confirms, adds it to the
 * current day, saves it and syncs it. Vision OCR is tried first on the IO dispatcher, with local
 * stroke extraction as the fallback.
 */
package com.talmetec.plugin.calendar.ui

import androidx.lifecycle.lifecycleScope
import com.talmetec.R
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.da.v2.LedgerItem
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Parses strokes into a Task/Event ledger item and adds it after user confirmation. */
suspend fun addLedgerItemFromStrokes(
    fragment: CalendarDayFragment, strokes: List<Stroke>, kind: LedgerItem.Kind,
    source: String, visionSource: String
) {
    // Settings' "Find tasks and events in notes" turns the extraction on.
    if (!fragment.sharedPreferences.getBoolean(CalendarSettingsFragment.KEY_AUTO_EXTRACT, false)) {
        fragment.showMessage(fragment.getString(R.string.calendar_settings_extract_enable) + " is off in Settings", fragment.binding.root); return
    }
    // A null vision result, from missing credentials or blank recognized text, falls back to
    // offline extraction using the fragment's due date.
    val parsed = withContext(Dispatchers.IO) { parseLedgerItemWithVision(fragment, strokes, kind, visionSource) }
        ?: LedgerExtractor.extractStrokes(strokes, kind, source, fragment.dueDate())
    if (parsed == null) { fragment.showMessage(R.string.ledger_extract_unreadable, fragment.binding.root); return }
    val whenParsed = fragment.withParsedWhen(parsed)
    fragment.confirmLedgerItem(whenParsed, kind) {
        // The item is added before updateDay and save run, so both of them persist it.
        fragment.calendarDay.ledgerItems.add(whenParsed)
        fragment.calendarPattern.updateDay(fragment.calendarDay)
        fragment.presenter.save(fragment, fragment.binding, fragment.calendarDay, fragment.calendarPattern, fragment.currentDate, false)
        // Sync runs in the fragment's lifecycle scope, so the confirm callback returns without
        // waiting for the network.
        fragment.lifecycleScope.launch(Dispatchers.IO) { pushLedgerItem(fragment, whenParsed) }
        fragment.showMessage(fragment.getString(R.string.ledger_extract_added, if (kind == LedgerItem.Kind.EVENT) "event" else "task", whenParsed.text), fragment.binding.root)
    }
}
