package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.ot.LedgerPaths
import timber.log.Timber
import java.nio.file.Files
import java.text.DateFormat
import java.util.Date

/**
 * Sends the ledger to the bridge server's WebDAV share: every file below the documents root that
 * changed since the last sync that got through, at its path relative to the root. The address,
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
                val failed = files.count { !uploadFile(service, it, it.relativeTo(root).invariantSeparatorsPath) }
                if (failed == 0) prefs.edit().putLong(KEY_LAST_SYNC, started).apply()
                if (failed == 0) "Sent ${files.size} files" else "$failed of ${files.size} files refused"
            }
        }
        Timber.i("UltrabridgeSyncWorker: $result")
        prefs.edit().putString(KEY_LAST_RESULT, "$result · ${DateFormat.getDateTimeInstance().format(Date(started))}").apply()
        return result.startsWith("Sent")
    }

    companion object {
        const val KEY_ENABLED = "ultrabridge_enabled"
        const val KEY_URL = "ultrabridge_url"
        const val KEY_USER = "ultrabridge_user"
        const val KEY_PASS = "ultrabridge_pass"
        const val KEY_LAST_RESULT = "ultrabridge_last_result"
        const val KEY_LAST_SYNC = "ultrabridge_last_sync"
    }
}
