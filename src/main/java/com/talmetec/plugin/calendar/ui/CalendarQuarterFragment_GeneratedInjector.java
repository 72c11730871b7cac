/*
 * Declares one void method that takes a CalendarQuarterFragment, the hook through which its
 * injection is requested.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarQuarterFragment_GeneratedInjector {
  void injectCalendarQuarterFragment(CalendarQuarterFragment calendarQuarterFragment);
}
