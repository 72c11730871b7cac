package com.talmetec.plugin.calendar.nw

/**
 * The calendar-file endpoints of the app's own backend, as a Retrofit interface.
 * `CalendarServiceModule` creates it from the Retrofit that `NetworkModule` builds.
 */
interface CalendarService
