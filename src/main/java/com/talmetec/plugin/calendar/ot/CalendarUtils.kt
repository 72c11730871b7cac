package com.talmetec.plugin.calendar.ot

import android.content.SharedPreferences
import javax.inject.Inject

/**
 * The calendar fragments' preferences helper, as the object graph hands it out
 * (CalendarUtils_Factory). No code in the tree calls a member of it yet beyond its preferences.
 */
class CalendarUtils @Inject constructor() {

    @Inject
    lateinit var sharedPreferences: SharedPreferences
}
