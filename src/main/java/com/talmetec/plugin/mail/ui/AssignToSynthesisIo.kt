package com.talmetec.plugin.mail.ui

import android.content.Context
import com.talmetec.ot.LedgerUri
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.ConnectionStore
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import com.talmetec.plugin.calendar.ot.StickyCardRenderer
import com.talmetec.plugin.calendar.ot.SynthPageStore
import java.io.File
import java.time.LocalDate

/**
 * Files [line], which came from [uri] (a mail), onto the synthesis sheet named [label], started today
 * when no sheet goes by that name: a sticky card of the line below what the sheet holds, linked back
 * to [uri], and a connection from [uri] to the sheet.
 */
internal fun Context.assignToSynthesisIo(line: String, label: String, uri: String, dayService: CalendarDayService, root: File) {
    val sheet = SynthPageStore.pages(this).lastOrNull { it.name == label } ?: SynthPageStore.add(this, label, LocalDate.now())
    val from = LedgerUri.describe(uri).orEmpty()
    PickingsPlacement.place(dayService, root, StickyCardRenderer.render(line, from), sheet.date, sheet.key,
        sourceLink = uri, sourceLabel = from, cardText = line)
    ConnectionStore.connect(this, uri, LedgerUri.page(sheet.date.toString(), sheet.key), "about",
        fromLabel = line.take(60), toLabel = sheet.name)
}
