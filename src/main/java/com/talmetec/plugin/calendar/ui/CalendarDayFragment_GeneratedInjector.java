/*
 * Declares the single entry point that injects an existing CalendarDayFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarDayFragment_GeneratedInjector {
  void injectCalendarDayFragment(CalendarDayFragment calendarDayFragment);
}
