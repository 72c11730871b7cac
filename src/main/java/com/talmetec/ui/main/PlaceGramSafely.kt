package com.talmetec.ui.main

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate

/**
 * Places [bitmap] on its destination's page, returning whether it succeeded. Any failure is
 * caught and reported as false; without a destination it goes to today's page.
 */
@Suppress("SameParameterValue")
internal fun MainActivity.placeGramSafely(
    bitmap: Bitmap,
    destination: GramDestinations.Destination?,
    pageKey: String?,
    sourceLink: String,
    sourceLabel: String,
): Boolean = runCatching {
    // This sits inside runCatching too, so a failure here also returns false.
    val file = documentsRoot()
    // Without a destination, the device's current local date is used.
    val date = destination?.date ?: LocalDate.now()
    // With no destination, the kind is an empty string.
    val kind = destination?.kind ?: ""
    PickingsPlacement.place(calendarDayService, file, bitmap, date, pageKey, sourceLink, sourceLabel, kind = kind)
}.isSuccess
