package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import javax.inject.Inject

class CalendarMonthService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi
}
