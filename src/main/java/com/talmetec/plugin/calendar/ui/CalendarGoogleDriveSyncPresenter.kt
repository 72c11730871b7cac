package com.talmetec.plugin.calendar.ui

import android.content.SharedPreferences
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.talmetec.plugin.calendar.fi.CalendarDayService
import com.talmetec.plugin.calendar.fi.CalendarMonthService
import com.talmetec.plugin.calendar.fi.CalendarPatternService
import com.talmetec.plugin.calendar.fi.CalendarQuarterService
import com.talmetec.plugin.calendar.fi.CalendarWeekService
import com.talmetec.plugin.calendar.fi.CalendarYearService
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
}
