/*
 * Declares a single method that takes a CalendarGoogleDriveSyncFragment to inject.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarGoogleDriveSyncFragment_GeneratedInjector {
  void injectCalendarGoogleDriveSyncFragment(CalendarGoogleDriveSyncFragment calendarGoogleDriveSyncFragment);
}
