package com.talmetec.plugin.calendar.fi

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.da.v1.CalendarEvent
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject

/**
 * The device calendar's events for the day page: the calendar the settings' Google Calendar section names
 * (`gcal_id`, when `gcal_enabled` is on), read from the device's calendar provider.
 */
class CalendarEventsService @Inject constructor() {

    /** The provider's row id of the calendar [name] (its id or its name); null when no such calendar can be read. */
    fun calendarId(context: Context, name: String): Long? = runCatching {
        context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID), "${Calendars._ID} = ? OR ${Calendars.NAME} = ?",
            arrayOf(name, name), null)?.use { if (it.moveToFirst()) it.getLong(0) else null }
    }.getOrNull()

    /** The instances on [date] of the calendar the settings name; null when the section is off or the calendar can't be read. */
    fun events(context: Context, date: LocalDate): List<CalendarEvent>? {
        val prefs = context.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
        if (!prefs.getBoolean(CalendarSettingsFragment.KEY_GCAL_ENABLED, false)) return null
        val id = calendarId(context, prefs.getString(CalendarSettingsFragment.KEY_GCAL_ID, "").orEmpty()) ?: return null
        val zone = ZoneId.systemDefault()
        val uri = Instances.CONTENT_URI.buildUpon().let {
            ContentUris.appendId(it, date.atStartOfDay(zone).toInstant().toEpochMilli())
            ContentUris.appendId(it, date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli())
        }.build()
        val columns = arrayOf(Instances.EVENT_ID, Instances.TITLE, Instances.BEGIN, Instances.END, Instances.ALL_DAY)
        return runCatching {
            context.contentResolver.query(uri, columns, "${Instances.CALENDAR_ID} = ?", arrayOf(id.toString()), Instances.BEGIN)?.use { c ->
                generateSequence { if (c.moveToNext()) CalendarEvent(c.getLong(0), c.getString(1).orEmpty(), c.getLong(2), c.getLong(3), c.getInt(4) == 1) else null }.toList()
            }
        }.getOrNull()
    }
}
