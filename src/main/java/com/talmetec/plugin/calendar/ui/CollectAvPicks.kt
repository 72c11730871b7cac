/*
 * Collects up to 80 playable audio or video picks from calendar day files. It walks the calendar
 * folder, keeps at most 120 day-*-v2.json files ordered by descending file name, and loads each
 * one through calendarDayService. Each AUDIO or VIDEO attachment whose file exists in
 * attachmentsDir() becomes an AvPick carrying the day's date, file, kind, title and duration.
 */
package com.talmetec.plugin.calendar.ui

import com.talmetec.da.Attachment
import java.io.File

/**
 * Scan day-*-v2.json for AV attachments (audio|video) and resolve them in attachmentsDir(). Newest days first.
 */
internal fun CorrespondenceFragment.collectAvPicks(): List<CorrespondenceFragment.AvPick> {
    val out = mutableListOf<CorrespondenceFragment.AvPick>()
    val attDir = attachmentsDir()
    val calRoot = File(documentsRoot(), "calendar")
    // A missing calendar folder yields an empty list.
    if (calRoot.exists()) {
        calRoot.walkTopDown()
            .filter { it.isFile && it.name.startsWith("day-") && it.name.endsWith("-v2.json") }
            .sortedByDescending { it.name }
            .take(120)
            .forEach { v2 ->
                val iso = dayFileDate(v2.name) ?: return@forEach
                // A file whose name gives no date, or whose load throws or returns null, is
                // skipped without error.
                val day = runCatching { calendarDayService.load(v2) }.getOrNull() ?: return@forEach
                // The return@forEach lines inside this loop refer to the inner forEach, so each
                // one skips only that attachment and not the rest of the day.
                day.avGrams.forEach { a ->
                    val kind = when (a.kind) {
                        Attachment.Kind.AUDIO -> "audio"
                        Attachment.Kind.VIDEO -> "video"
                        else -> return@forEach
                    }
                    val file = File(attDir, a.filename)
                    if (!file.exists()) return@forEach
                    // An image element with the same attachment id can supply a title and duration
                    // that override the attachment's own.
                    val img = day.imageElements.firstOrNull { it.attachmentId == a.id }
                    val title = img?.mediaTitle?.takeIf { it.isNotBlank() } ?: a.filename
                    // A positive element durationMs wins, then a.duration times 1000 (3 becomes
                    // 3000), then 0.
                    val durMs = img?.durationMs?.takeIf { it > 0 }
                        ?: a.duration?.let { (it * 1000).toInt() }
                        ?: 0
                    out.add(CorrespondenceFragment.AvPick(iso, file, kind, title, durMs))
                    // This returns from the whole function, so no further day files are loaded
                    // once 80 picks exist.
                    if (out.size >= 80) return out
                }
            }
    }
    return out
}
