/*
 * Hands a selected bitmap to PickingsPlacement for the current date under the page's key, using
 * the fragment's day service and documents root.
 */
package com.talmetec.plugin.calendar.ui

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.PickingPage
import com.talmetec.plugin.calendar.ot.PickingsPlacement

fun placePickingFromSelection(fragment: CalendarDayFragment, bmp: Bitmap, page: PickingPage) {
    PickingsPlacement.place(fragment.calendarDayService, fragment.documentsRoot(), bmp, fragment.currentDate, page.key)
}
