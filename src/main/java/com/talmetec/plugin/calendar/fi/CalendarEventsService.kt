package com.talmetec.plugin.calendar.fi

import javax.inject.Inject

class CalendarEventsService @Inject constructor()
