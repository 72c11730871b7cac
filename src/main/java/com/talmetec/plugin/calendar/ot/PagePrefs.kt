package com.talmetec.plugin.calendar.ot

import android.content.Context
import com.talmetec.di.MainSharedPreferencesModule
import com.talmetec.plugin.calendar.da.v2.CalendarDay

/** The day page's settings. */
object PagePrefs {

    private const val KEY_START_HOUR = "start_hour"
    private const val DEFAULT_START_HOUR = 7

    /** The first hour of the day as set in the calendar settings; null when it was never set. */
    fun settingHour(ctx: Context): Int? =
        ctx.getSharedPreferences(MainSharedPreferencesModule.PREFERENCES_NAME, Context.MODE_PRIVATE)
            .let { if (it.contains(KEY_START_HOUR)) it.getInt(KEY_START_HOUR, DEFAULT_START_HOUR) else null }

    /** The latest first hour the day page can draw: its 34 half-hour rows then end at midnight. */
    const val LATEST_START_HOUR = 7

    /**
     * The first hour [day]'s page draws: its own, else the setting, else 7, a later one read as
     * [LATEST_START_HOUR]; negative means no timed lanes.
     */
    fun startHourOf(ctx: Context, day: CalendarDay): Int =
        (day.startHour ?: settingHour(ctx) ?: DEFAULT_START_HOUR).coerceAtMost(LATEST_START_HOUR)
}
