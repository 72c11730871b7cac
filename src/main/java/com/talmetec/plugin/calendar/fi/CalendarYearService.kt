package com.talmetec.plugin.calendar.fi

import com.squareup.moshi.Moshi
import javax.inject.Inject

class CalendarYearService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi
}
