package com.talmetec.ot

import android.content.Context
import android.os.Build
import android.os.Environment
import com.talmetec.plugin.calendar.fi.CalendarDayService
import java.io.File
import java.time.LocalDate

/** Where the ledger's documents live on the device. */
object LedgerPaths {

    /**
     * The documents root: the app's own Documents folder from Android 11 (R) on, before that a
     * talmeTec folder in the shared Documents. Throws when external storage is unavailable.
     */
    fun documentsRoot(ctx: Context): File =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: error("external storage unavailable")
        } else {
            @Suppress("DEPRECATION")
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "talmeTec")
        }

    /** The day's page file, or null when the day has none. */
    fun dayFile(ctx: Context, date: LocalDate): File? =
        CalendarDayService.dayFile(documentsRoot(ctx), date).takeIf { it.isFile }
}
