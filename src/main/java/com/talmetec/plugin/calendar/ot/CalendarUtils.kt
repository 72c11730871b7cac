package com.talmetec.plugin.calendar.ot

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The calendar screens' helper over the app's preferences.
 */
class CalendarUtils @Inject constructor() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences
}
