/*
 * Hook through which a component injects an existing CalendarYearFragment in place.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarYearFragment_GeneratedInjector {
  void injectCalendarYearFragment(CalendarYearFragment calendarYearFragment);
}
