/*
 * Hook through which a component injects an existing CalendarWeekFragment in place.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarWeekFragment_GeneratedInjector {
  void injectCalendarWeekFragment(CalendarWeekFragment calendarWeekFragment);
}
