package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.ot.CalendarPdfRenderer
import timber.log.Timber
import java.io.File
import java.nio.file.Files
import java.text.DateFormat
import java.util.Date

/**
 * Sends the ledger to the bridge server's WebDAV share: every file below the documents root that
 * changed since the last sync that got through, at its path relative to the root, and the PDF of
 * each month whose day pages changed. The address,
 * account and outcome live in the settings.
 */
class UltrabridgeSyncWorker(private val context: Context) {

    private val prefs = context.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** True when every changed file got through; the outcome is kept under [KEY_LAST_RESULT]. */
    suspend fun doWork(): Boolean {
        val url = prefs.getString(KEY_URL, "").orEmpty()
        val started = System.currentTimeMillis()
        val result = when {
            url.isBlank() -> "No server address"
            !isWebdavReachable(url) -> "Server not reachable"
            else -> {
                val service = UltrabridgeWebDavService(url, prefs.getString(KEY_USER, "").orEmpty(), prefs.getString(KEY_PASS, "").orEmpty())
                val root = LedgerPaths.documentsRoot(context)
                val since = prefs.getLong(KEY_LAST_SYNC, 0L)
                val files = Files.walk(root.toPath()).use { paths ->
                    paths.map(DoWorkPathToFile).filter(DoWorkIsFile).filter { it.lastModified() >= since }.toList()
                }
                val failed = files.count { !uploadFile(service, it, it.relativeTo(root).invariantSeparatorsPath) } +
                    files.filter { DAY_FILE.matches(it.name) }.mapNotNull { it.parentFile }.distinct()
                        .count { !uploadGroupPdf(service, root, it) }
                if (failed == 0) prefs.edit().putLong(KEY_LAST_SYNC, started).apply()
                if (failed == 0) "Sent ${files.size} files" else "$failed of ${files.size} files refused"
            }
        }
        Timber.i("UltrabridgeSyncWorker: $result")
        prefs.edit().putString(KEY_LAST_RESULT, "$result · ${DateFormat.getDateTimeInstance().format(Date(started))}").apply()
        return result.startsWith("Sent")
    }

    /** Each changed month's day pages as one PDF, sent beside the month's folder as `<folder>.pdf`. */
    private suspend fun uploadGroupPdf(service: UltrabridgeWebDavService, root: File, group: File): Boolean {
        val days = Files.walk(group.toPath(), 1).use { paths ->
            paths.map(FindAllFilesForGroupPathToFile).filter(FindAllFilesForGroupIsFile).toList()
        }.filter { DAY_FILE.matches(it.name) }.sortedBy { it.name }
        val dayService = CalendarDayService.create(context)
        val pages = days.mapNotNull { f -> runCatching { dayService.load(f) }.getOrNull()?.let { day ->
            f.name.removeSuffix("-v2.json").removePrefix("day-") to CalendarPdfRenderer.PageContent(day.calendarStrokes.values.flatten(),
                day.imageElements.filter { it.page == "default" }, day.textElements.filter { it.pageKey == "default" })
        } }
        val pdf = File(context.cacheDir, "webdav/${group.name}.pdf")
        CalendarPdfRenderer.renderMonthToPdf(pages, pdf, context)
        return uploadPdfFile(service, pdf, group.relativeTo(root).invariantSeparatorsPath + ".pdf")
    }

    companion object {
        private val DAY_FILE = Regex("day-\\d{4}-\\d{2}-\\d{2}-v2\\.json")
        const val KEY_ENABLED = "ultrabridge_enabled"
        const val KEY_URL = "ultrabridge_url"
        const val KEY_USER = "ultrabridge_user"
        const val KEY_PASS = "ultrabridge_pass"
        const val KEY_LAST_RESULT = "ultrabridge_last_result"
        const val KEY_LAST_SYNC = "ultrabridge_last_sync"
    }
}
