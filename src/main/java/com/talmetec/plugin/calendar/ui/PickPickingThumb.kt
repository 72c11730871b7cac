package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import java.util.Locale

/**
 * Bir Pickings sayfasının küçük önizlemesini çizer; yükleme ya da çizim başarısız olursa null döner.
 */
internal fun CorrespondenceFragment.pickPickingThumb(page: CorrespondenceFragment.PickPage): Bitmap? = runCatching {
    // A failure while loading or rendering yields null rather than throwing.
    val data = calendarDayService.load(documentsRoot(), page.date, null, Locale.getDefault())
    // Only elements whose key matches this page are drawn. A page with no strokes gets an empty
    // list.
    CalendarPdfRenderer.renderPageToBitmap(
        data.noteStrokes[page.key] ?: emptyList(),
        data.imageElements.filter { it.page == page.key },
        data.textElements.filter { it.pageKey == page.key },
        320,
        this.context,
    )
}.getOrNull()
