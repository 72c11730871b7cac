package com.talmetec.plugin.calendar.nw

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.di.NetworkModule
import com.talmetec.ot.LedgerPaths
import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncFragment
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncPresenter
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncPresenter
import com.talmetec.plugin.cloud.ui.CloudPresenter
import timber.log.Timber
import java.io.File

/**
 * The settings' automatic sync: when it is on and its interval has passed since the last run, the
 * calendar files are synced with the chosen backend (Google Drive, the cloud or the bridge
 * server), each file going whichever way is newer.
 */
object AutoSync {

    private const val KEY_LAST_RUN = "auto_sync_last_run"

    /** Runs a sync when one is due; false when none was due or it could not run. */
    suspend fun runIfDue(context: Context, now: Long = System.currentTimeMillis()): Boolean {
        val prefs = context.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        if (!prefs.getBoolean("auto_sync", false)) return false
        if (now - prefs.getLong(KEY_LAST_RUN, 0L) < prefs.getInt("auto_sync_interval", 60) * 60_000L) return false
        prefs.edit().putLong(KEY_LAST_RUN, now).apply()
        val root = LedgerPaths.documentsRoot(context)
        return runCatching {
            when (prefs.getString("sync_backend", "google_drive")) {
                "ultrabridge" -> UltrabridgeSyncWorker(context).doWork()
                "cloud" -> {
                    val token = prefs.getString(CloudPresenter.TOKEN, null)?.let { "Bearer $it" } ?: return false
                    val pass = prefs.getString(CalendarCloudSyncFragment.KEY_PASSPHRASE, null) ?: return false
                    val presenter = CalendarCloudSyncPresenter().apply {
                        calendarService = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(), NetworkModule.provideMoshi(), prefs)
                            .create(CalendarService::class.java)
                    }
                    sync(presenter.fileList(root), presenter.cloudList(token),
                        { presenter.upload(root, token, it, pass) }, { presenter.download(root, token, it, pass) })
                }
                else -> {
                    if (!prefs.getBoolean(CalendarGoogleDriveSyncPresenter.KEY_SIGNED_IN, false)) return false
                    val presenter = CalendarGoogleDriveSyncPresenter().apply { sharedPreferences = prefs }
                    val drive = presenter.driveService()
                    sync(presenter.fileList(root), presenter.cloudList(drive), {
                        val saved = presenter.cloudUpdate(drive, presenter.fileLoad(root, it))
                        saved.updated?.let { t -> File(root, saved.path).setLastModified(t.time) }
                    }, { presenter.fileSave(root, presenter.cloudLoad(drive, it)) })
                }
            }
            true
        }.onFailure { Timber.w(it, "auto sync failed") }.getOrDefault(false)
    }

    /** Sends up each file newer here, takes down each newer there. */
    private suspend fun sync(
        local: List<CalendarSyncItem>,
        cloud: List<CalendarSyncItem>,
        up: suspend (CalendarSyncItem) -> Unit,
        down: suspend (CalendarSyncItem) -> Unit,
    ) {
        fun time(i: CalendarSyncItem?) = i?.updated?.time ?: 0L
        local.filter { l -> time(l) > time(cloud.firstOrNull { it.path == l.path }) }.forEach { up(it) }
        cloud.filter { c -> time(c) > time(local.firstOrNull { it.path == c.path }) }.forEach { down(it) }
    }
}
