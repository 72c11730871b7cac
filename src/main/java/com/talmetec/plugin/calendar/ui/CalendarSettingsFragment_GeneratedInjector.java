/*
 * Declares one method that fills a given CalendarSettingsFragment's dependencies.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarSettingsFragment_GeneratedInjector {
  void injectCalendarSettingsFragment(CalendarSettingsFragment instance);
}
