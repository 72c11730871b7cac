package com.talmetec.plugin.calendar.fi

import android.content.Context
import com.squareup.moshi.Moshi
import javax.inject.Inject

class CalendarDayService @Inject constructor() {

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var appContext: Context
}
