/*
 * Fills the two service fields of a CalendarYearPresenter that already exists, using Dagger
 * providers. create stores the providers, and injectMembers calls get on each one. It passes the
 * results to the static inject methods, which assign the fields directly. Those static methods can
 * also be called on their own with service objects that are already at hand.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarYearPresenter_MembersInjector implements MembersInjector<CalendarYearPresenter> {
  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CalendarYearPresenter_MembersInjector(Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarYearServiceProvider = calendarYearServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  /**
   * The year service is assigned before the pattern service. If the second get throws, the
   * presenter keeps the new year service while its pattern field keeps whatever it held before.
   */
  @Override
  public void injectMembers(CalendarYearPresenter instance) {
    injectCalendarYearService(instance, calendarYearServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<CalendarYearPresenter> create(
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarYearPresenter_MembersInjector(calendarYearServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * This assignment compiles only because the target field is visible from this package. No null
   * check is made, so a null argument is stored as it is.
   */
  public static void injectCalendarYearService(CalendarYearPresenter instance,
      CalendarYearService calendarYearService) {
    instance.calendarYearService = calendarYearService;
  }

  public static void injectCalendarPatternService(CalendarYearPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
