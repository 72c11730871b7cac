package com.talmetec.plugin.calendar.ui

import com.talmetec.R
import com.talmetec.plugin.calendar.fi.CalendarDayService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class RolodexFragment @Inject constructor() : Hilt_RolodexFragment() {

    @Inject
    lateinit var calendarDayService: CalendarDayService

    override val view: Int = R.layout.fragment_rolodex
}
