/*
 * Declares one void method that takes a CalendarMonthFragment, the hook through which its
 * injection is requested.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarMonthFragment_GeneratedInjector {
  void injectCalendarMonthFragment(CalendarMonthFragment calendarMonthFragment);
}
