package com.talmetec.plugin.calendar.ui

import android.content.Context
import android.graphics.RectF
import com.talmetec.da.Stroke
import com.talmetec.plugin.calendar.nw.VisionOcr
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import com.talmetec.plugin.calendar.ot.LedgerExtractor
import com.talmetec.plugin.calendar.ot.PageZone
import com.talmetec.plugin.calendar.ot.SectionStore
import com.talmetec.plugin.calendar.ot.ZoneKind
import com.talmetec.plugin.chat.nw.LedgerChatService
import java.time.LocalDate

/** OCRs the page's text zones from the ink, stores the texts (and AI answers for zones with a prompt)
 *  in the section store and returns how many zone values there are, not counting AI answers and "__" keys. */
internal fun captureZones(context: Context, pageKey: String, date: LocalDate, zones: List<PageZone>, live: List<Stroke>, credentials: Triple<String, String, String>, fragment: CalendarDayFragment): Int {
    // Loading first keeps the stored values of zones that are skipped this time.
    val recognized = SectionStore.load(context, pageKey, date)
    for (zone in zones) {
        if (zone.kind != ZoneKind.TEXT) continue
        // A stroke whose bounds touch several zones is rendered into each of them.
        val inside = live.filter { s -> RectF.intersects(zone.rect, LedgerExtractor.boundsOf(listOf(s))) }
        if (inside.isEmpty()) continue
        val bmp = CalendarPdfRenderer.renderInk(inside, zone.rect, 1600)
        val text = VisionOcr.recognize(bmp, credentials.first, credentials.second, credentials.third)
        // A blank result leaves the stored value for this zone unchanged.
        if (text.isNullOrBlank()) continue
        recognized[zone.id] = text
        fragment.harvestTags(context, date, pageKey, text, bmp, zone.rect, zone.rect, credentials)
        zone.aiPrompt?.let { prompt ->
            val result = LedgerChatService().run(credentials.first, credentials.second, credentials.third, prompt, text)
            if (result is LedgerChatService.Result.Ok) recognized[zone.id + ".ai"] = result.answer
        }
    }
    SectionStore.save(context, pageKey, date, recognized)
    // The count includes values loaded from the store, not only the ones captured in this call.
    return recognized.keys.count { it.endsWith(".ai").not() && it.startsWith("__").not() }
}
