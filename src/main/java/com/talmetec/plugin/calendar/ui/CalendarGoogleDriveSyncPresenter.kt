package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.model.File as DriveFile
import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.Date
import java.util.UUID
import javax.inject.Inject

/**
 * The Google Drive sync presenter: moves the calendar files between this device and the signed-in
 * account's Drive.
 */
class CalendarGoogleDriveSyncPresenter @Inject constructor() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarMonthService: CalendarMonthService

    @Inject
    lateinit var calendarPatternService: CalendarPatternService

    @Inject
    lateinit var calendarQuarterService: CalendarQuarterService

    @Inject
    lateinit var calendarWeekService: CalendarWeekService

    @Inject
    lateinit var calendarYearService: CalendarYearService

    @Inject
    lateinit var googleSignInClient: GoogleSignInClient

    /** The Drive client, on the root URL the `google_drive_root_url` setting names (unset, Drive's own). */
    fun driveService(): Drive =
        Drive.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
            .setRootUrl(sharedPreferences.getString(KEY_ROOT_URL, null)?.takeIf { it.isNotBlank() } ?: Drive.DEFAULT_ROOT_URL)
            .setApplicationName("talmetec")
            .build()

    /** The calendar files in the account's Drive, each named by its path below the documents root. */
    @Throws(IOException::class)
    fun cloudList(driveService: Drive): List<CalendarSyncItem> =
        driveService.files().list().setQ("trashed = false").setFields("files(id,name,createdTime,modifiedTime)").execute()
            .files.orEmpty().filter { it.name.endsWith(".json") }
            .map { item(it.name, it.createdTime?.value?.let(::Date), it.modifiedTime?.value?.let(::Date)) }

    /** [item] with the content its Drive file holds. */
    @Throws(IOException::class)
    fun cloudLoad(driveService: Drive, item: CalendarSyncItem): CalendarSyncItem {
        val file = find(driveService, item.path) ?: throw IOException("${item.path} is not in Drive")
        return item.copy(json = driveService.files().get(file.id).executeMediaAsInputStream().use { it.readBytes().decodeToString() })
    }

    /** Puts [item]'s content into Drive, over its file there or as a new one; answers it with Drive's times. */
    @Throws(IOException::class)
    fun cloudUpdate(driveService: Drive, item: CalendarSyncItem): CalendarSyncItem {
        val content = ByteArrayContent("application/json", (item.json ?: "").toByteArray())
        val existing = find(driveService, item.path)
        val request = if (existing == null) {
            driveService.files().create(DriveFile().setName(item.path).setMimeType("application/json"), content)
        } else {
            driveService.files().update(existing.id, DriveFile(), content)
        }
        request.mediaHttpUploader.isDirectUploadEnabled = true
        val saved = request.setFields("id,name,createdTime,modifiedTime").execute()
        return item.copy(created = saved.createdTime?.value?.let(::Date), updated = saved.modifiedTime?.value?.let(::Date))
    }

    private fun find(driveService: Drive, path: String): DriveFile? =
        driveService.files().list().setQ("name = '${path.replace("'", "\\'")}' and trashed = false")
            .setFields("files(id,name,createdTime,modifiedTime)").execute().files.orEmpty().firstOrNull()

    /** The calendar files on this device (JSON below [root], patterns left out). */
    @Throws(IOException::class)
    fun fileList(root: File): List<CalendarSyncItem> {
        val files = mutableListOf<File>()
        if (root.isDirectory) Files.walkFileTree(root.toPath(), JsonFileCollector(files))
        return files.map { item(it.relativeTo(root).invariantSeparatorsPath, null, Date(it.lastModified())) }
    }

    /** [item] with the content of its file on this device. */
    @Throws(IOException::class)
    fun fileLoad(root: File, item: CalendarSyncItem): CalendarSyncItem = item.copy(json = File(root, item.path).readText())

    /** Writes [item]'s content to its file on this device. */
    @Throws(IOException::class)
    fun fileSave(root: File, item: CalendarSyncItem) {
        val file = File(root, item.path).apply { parentFile?.mkdirs() }
        file.writeText(item.json ?: "")
        item.updated?.let { file.setLastModified(it.time) }
    }

    /** This device's sync user, made once. */
    private fun userId(): UUID = sharedPreferences.getString(KEY_USER_ID, null)?.let(UUID::fromString)
        ?: UUID.randomUUID().also { sharedPreferences.edit().putString(KEY_USER_ID, it.toString()).apply() }

    private fun item(path: String, created: Date?, updated: Date?): CalendarSyncItem {
        val base = path.substringAfterLast('/').removeSuffix(".json")
        return CalendarSyncItem(userId(), path, base.removeSuffix("-v2"), if (base.endsWith("-v2")) "v2" else "v1", created, updated)
    }

    companion object {
        const val KEY_ROOT_URL = "google_drive_root_url"
        const val KEY_SIGNED_IN = "google_drive_signed_in"
        const val KEY_BACKGROUND_SYNC = "google_drive_background_sync"
        private const val KEY_USER_ID = "sync_user_id"
    }
}
