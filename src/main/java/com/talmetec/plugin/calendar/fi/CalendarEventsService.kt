package com.talmetec.plugin.calendar.fi

import javax.inject.Inject

/**
 * The day presenter's events service. The object graph hands it out (CalendarEventsService_Factory);
 * no code in the tree calls a member of it yet, so it has none.
 */
class CalendarEventsService @Inject constructor()
