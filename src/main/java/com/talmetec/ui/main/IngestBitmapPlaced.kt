package com.talmetec.ui.main

import android.graphics.Bitmap
import com.talmetec.plugin.calendar.ot.GramDestinations
import com.talmetec.plugin.calendar.ot.PickingsPlacement
import java.time.LocalDate

/**
 * The off-main write step: run [PickingsPlacement] to place the picked bitmap on today for
 * the chosen destination, titled "📷 Photo · <today>".
 *
 * @return whether the placement succeeded.
 */
internal suspend fun MainActivity.ingestBitmapPlaced(
    bmp: Bitmap,
    dest: GramDestinations.Destination,
): Boolean = runCatching {
    val date = LocalDate.now()
    // Success here means only that place returned without throwing. Its return value is not
    // inspected.
    PickingsPlacement.place(
        calendarDayService, documentsRoot(), bmp, date,
        cornerKey = dest.key,
        title = "📷 Photo · $date", kind = dest.kind,
    )
}.isSuccess
