/*
 * Sets the day service on an existing SiteWebFragment. injectMembers() takes one value from the
 * provider stored by create() and passes it to the static setter, which SiteWebFragment_Factory
 * also calls right after construction.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SiteWebFragment_MembersInjector implements MembersInjector<SiteWebFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private SiteWebFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public void injectMembers(SiteWebFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
  }

  public static MembersInjector<SiteWebFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new SiteWebFragment_MembersInjector(calendarDayServiceProvider);
  }

  /**
   * Writes the field directly with no check, so a null argument leaves it null.
   */
  public static void injectCalendarDayService(SiteWebFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }
}
