/*
 * Reads handwritten text zones by OCR and saves the text per page and date. A text zone takes each
 * stroke whose bounding-box centre lies inside it. The zone is skipped when the signature of those
 * strokes matches the one stored under "__sig.<id>". Otherwise the ink is rendered and recognized,
 * tags are harvested, and any AI prompt is answered into "<id>.ai". The store is loaded once and
 * saved at the end only if some zone changed.
 */
package com.talmetec.plugin.calendar.ui

import android.content.Context
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.PageZone
import com.talmetec.plugin.calendar.ot.SectionStore
import com.talmetec.plugin.calendar.ot.ZoneKind
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.time.LocalDate

/**
 * Re-extract any text zone whose ink has changed since it was last read (signature unchanged → skipped).
 */
internal suspend fun CalendarDayFragment.autoCaptureSections(
    appCtx: Context,
    pageKey: String,
    date: LocalDate,
    zones: List<PageZone>,
    strokes: List<Stroke>,
    cred: Triple<String, String, String>,
) {
    val store = SectionStore.load(appCtx, pageKey, date)
    var dirty = false
    for (z in zones) {
        if (z.kind != ZoneKind.TEXT) continue
        val zs = strokes.filter {
            val b = LedgerExtractor.boundsOf(listOf(it))
            z.rect.contains(b.centerX(), b.centerY())
        }
        if (zs.isEmpty()) continue
        val sig = strokesSignature(zs)
        if (store["__sig.${z.id}"] == sig) continue
        val bds = LedgerExtractor.boundsOf(zs)
        // The negative inset grows the crop by 24 on each side, so ink at the edges is kept.
        bds.inset(-24f, -24f)
        val crop = CalendarPdfRenderer.renderInk(zs, bds, targetWidth = 1600)
        val text = VisionOcr.recognize(crop, cred.first, cred.second, cred.third)
        // A blank result leaves the old signature in place, so the zone is read again on the next
        // call.
        if (text.isNullOrBlank()) continue
        store["__sig.${z.id}"] = sig
        dirty = true
        store[z.id] = text
        harvestTags(appCtx, date, pageKey, text, crop, bds, z.rect, cred)
        // AI-wired section: answer the prompt over the fresh text.
        val aiPrompt = z.aiPrompt
        if (aiPrompt != null) {
            val r = LedgerChatService().run(cred.first, cred.second, cred.third, aiPrompt, text)
            if (r is LedgerChatService.Result.Ok) store["${z.id}.ai"] = r.answer
        }
    }
    if (dirty) SectionStore.save(appCtx, pageKey, date, store)
}
