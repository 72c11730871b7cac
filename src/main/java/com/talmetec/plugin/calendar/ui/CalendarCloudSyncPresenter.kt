package com.talmetec.plugin.calendar.ui

import com.talmetec.plugin.calendar.da.v1.CalendarSyncItem
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
import com.talmetec.plugin.calendar.nw.CalendarService
import com.talmetec.plugin.calendar.ot.SettingsBackup
import java.io.File
import java.nio.file.Files
import java.util.Date
import java.util.UUID
import javax.inject.Inject

/**
 * The Calendar Cloud Sync screen's presenter: moves the calendar files between this device and the
 * app's own backend.
 */
class CalendarCloudSyncPresenter @Inject constructor() {

    @Inject
    lateinit var calendarService: CalendarService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    @Inject
    lateinit var calendarMonthService: CalendarMonthService

    @Inject
    lateinit var calendarQuarterService: CalendarQuarterService

    @Inject
    lateinit var calendarWeekService: CalendarWeekService

    @Inject
    lateinit var calendarYearService: CalendarYearService

    /** The account's files on the backend; [token] is the account's bearer token. */
    suspend fun cloudList(token: String): List<CalendarSyncItem> = calendarService.files(token).map(::item)

    /** The calendar files on this device (JSON below [root], patterns left out). */
    fun fileList(root: File): List<CalendarSyncItem> {
        val files = mutableListOf<File>()
        if (root.isDirectory) Files.walkFileTree(root.toPath(), JsonFileCollector(files))
        return files.map { f ->
            val path = f.relativeTo(root).invariantSeparatorsPath
            val base = f.name.removeSuffix(".json")
            CalendarSyncItem(UUID(0, 0), path, base.removeSuffix("-v2"), if (base.endsWith("-v2")) "v2" else "v1", null, Date(f.lastModified()))
        }
    }

    /** Sends this device's [item], encrypted with [passphrase]; both copies then carry the backend's time. */
    suspend fun upload(root: File, token: String, item: CalendarSyncItem, passphrase: String): CalendarSyncItem {
        val file = File(root, item.path)
        val saved = item(calendarService.putFile(token, item.path, mapOf("json" to SettingsBackup.encrypt(file.readText(), passphrase))))
        saved.updated?.let { file.setLastModified(it.time) }
        return saved
    }

    /** Takes the backend's [item] down, opened with [passphrase]; throws when the passphrase is not the one it was sent with. */
    suspend fun download(root: File, token: String, item: CalendarSyncItem, passphrase: String): CalendarSyncItem {
        val got = item(calendarService.file(token, item.path))
        val file = File(root, got.path).apply { parentFile?.mkdirs() }
        file.writeText(SettingsBackup.decrypt(got.json ?: "", passphrase))
        got.updated?.let { file.setLastModified(it.time) }
        return got
    }

    private fun item(m: Map<String, Any?>) = CalendarSyncItem(
        (m["userId"] as? String)?.let(UUID::fromString) ?: UUID(0, 0),
        m["path"] as String,
        m["baseName"] as? String ?: "",
        m["version"] as? String ?: "",
        (m["created"] as? Number)?.let { Date(it.toLong()) },
        (m["updated"] as? Number)?.let { Date(it.toLong()) },
        m["json"] as? String,
    )
}
