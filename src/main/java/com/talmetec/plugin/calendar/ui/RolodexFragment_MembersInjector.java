/*
 * Sets the day service on an existing RolodexFragment. The injector from create holds one
 * provider, and injectMembers fetches a value and passes it to injectCalendarDayService.
 * RolodexFragment_Factory also uses that static setter after construction.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RolodexFragment_MembersInjector implements MembersInjector<RolodexFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private RolodexFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public void injectMembers(RolodexFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
  }

  public static MembersInjector<RolodexFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new RolodexFragment_MembersInjector(calendarDayServiceProvider);
  }

  public static void injectCalendarDayService(RolodexFragment instance,
      CalendarDayService calendarDayService) {
    // This is a direct field write with no null check.
    instance.calendarDayService = calendarDayService;
  }
}
