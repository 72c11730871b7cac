package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.plugin.calendar.ot.PickingsStore
import java.io.File

/**
 * calendar/day-*-v2.json dosyalarını ada göre yeniden eskiye tarar (en fazla 120 dosya); içeriği olan
 * (çizgi, görsel veya boş olmayan metin) her Pickings sayfası bir [PickPage] olur.
 * Sayfanın kayıtlı adı yoksa etiket olarak "Pickings" kullanılır.
 */
internal fun CorrespondenceFragment.loadPickPages(ctx: Context): List<CorrespondenceFragment.PickPage> {
    val out = mutableListOf<CorrespondenceFragment.PickPage>()
    val cal = File(documentsRoot(), "calendar")
    if (!cal.exists()) return out
    // Sorting runs before take, so the 120 kept are the highest names across all subfolders.
    val dayFiles = cal.walkTopDown()
        .filter { it.isFile && it.name.startsWith("day-") && it.name.endsWith("-v2.json") }
        .sortedWith(PickingFileNameDescending())
        .take(120) // en fazla 120 gün dosyası tara
    for (file in dayFiles) {
        val date = dayFileDate(file.name) ?: continue
        // Unreadable files or undated names are skipped without aborting the scan.
        val data = runCatching { calendarDayService.load(file) }.getOrNull() ?: continue
        val metas = runCatching { com.talmetec.plugin.calendar.ot.PickingsStore.list(ctx, date) }.getOrNull()
            ?.associate { it.key to it.name } ?: emptyMap()
        // Keys from strokes, images and texts are merged and deduplicated, so each page appears
        // once.
        val keys = (data.noteStrokes.keys + data.imageElements.map { it.page } + data.textElements.map { it.pageKey })
            .filter { PickingsStore.isPickings(it) }.toSet()
        for (key in keys) {
            // A page holding only blank text counts as empty.
            val hasContent = (data.noteStrokes[key]?.isNotEmpty() == true) ||
                data.imageElements.any { it.page == key } ||
                data.textElements.any { it.pageKey == key && it.text.isNotBlank() }
            if (!hasContent) continue
            out.add(CorrespondenceFragment.PickPage(date, key, metas[key]?.ifBlank { null } ?: "Pickings"))
        }
    }
    return out
}
