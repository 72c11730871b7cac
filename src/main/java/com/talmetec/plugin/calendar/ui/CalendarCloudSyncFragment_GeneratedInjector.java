/*
 * Declares the single entry point that injects an existing CalendarCloudSyncFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface CalendarCloudSyncFragment_GeneratedInjector {
  void injectCalendarCloudSyncFragment(CalendarCloudSyncFragment calendarCloudSyncFragment);
}
