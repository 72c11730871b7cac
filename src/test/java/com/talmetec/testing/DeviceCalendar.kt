package com.talmetec.testing

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import org.robolectric.Robolectric

/**
 * Test-only stand-in for the device's calendar provider (Robolectric has none), at CalendarContract's authority:
 * its calendars (a row each: id and name) and their events' instances. It answers the two queries the app makes:
 * the calendars whose id or name is a selection argument, and `instances/when/<begin>/<end>` of the calendar whose
 * id is the selection argument, the instances overlapping that window.
 */
class DeviceCalendar : ContentProvider() {

    private val calendars = mutableListOf<Map<String, Any>>()
    private val instances = mutableListOf<Map<String, Any>>()

    fun addCalendar(id: Long, name: String) {
        calendars += mapOf(Calendars._ID to id, Calendars.NAME to name)
    }

    fun addEvent(calendar: Long, id: Long, title: String, begin: Long, end: Long) {
        instances += mapOf(Instances.CALENDAR_ID to calendar, Instances.EVENT_ID to id, Instances.TITLE to title,
            Instances.BEGIN to begin, Instances.END to end, Instances.ALL_DAY to 0)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor {
        val s = uri.pathSegments
        val rows = if (s[0] == "calendars") calendars.filter { c -> args.orEmpty().any { it == "${c[Calendars._ID]}" || it == c[Calendars.NAME] } }
            else instances.filter { "${it[Instances.CALENDAR_ID]}" == args!![0] && (it[Instances.BEGIN] as Long) < s[3].toLong() && (it[Instances.END] as Long) > s[2].toLong() }
        return MatrixCursor(projection).apply { rows.sortedBy { it[Instances.BEGIN] as? Long }.forEach { r -> addRow(projection!!.map { r[it] }) } }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers a device calendar for this test. */
        fun install(): DeviceCalendar = Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
    }
}
