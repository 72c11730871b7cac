/*
 * Collects up to 200 gram picks from the same bounded, name-ordered walk of calendar day files.
 * Every image element with a data or dataRef value becomes a GramPick with the day's date, both
 * fields, its source link and its source label, which falls back to "Gram" when blank.
 */
package com.talmetec.plugin.calendar.ui

import java.io.File

/**
 * Scan calendar day-*-v2.json (bounded) for gram‑backed ImageElements. Newest days
 * first.
 */
internal fun CorrespondenceFragment.collectGramPicks(): List<CorrespondenceFragment.GramPick> {
    val out = mutableListOf<CorrespondenceFragment.GramPick>()
    val calRoot = File(documentsRoot(), "calendar")
    if (calRoot.exists()) {
        calRoot.walkTopDown()
            .filter { it.isFile && it.name.startsWith("day-") && it.name.endsWith("-v2.json") }
            .sortedByDescending { it.name }
            .take(120)
            .forEach { v2 ->
                val iso = dayFileDate(v2.name) ?: return@forEach
                val day = runCatching { calendarDayService.load(v2) }.getOrNull() ?: return@forEach
                // Elements with both data and dataRef blank are skipped.
                day.imageElements.forEach { img ->
                    if (img.data.isBlank() && img.dataRef.isBlank()) return@forEach
                    out.add(CorrespondenceFragment.GramPick(iso, img.data, img.dataRef, img.sourceLabel.ifBlank { "Gram" }, img.sourceLink))
                    // A non-local return ends the whole scan at 200 picks.
                    if (out.size >= 200) return out
                }
            }
    }
    return out
}
