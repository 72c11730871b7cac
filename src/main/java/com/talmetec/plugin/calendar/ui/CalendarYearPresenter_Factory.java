/*
 * Builds a CalendarYearPresenter for Dagger. get() creates it with the no-argument constructor,
 * then sets calendarYearService and then calendarPatternService from the two stored providers. It
 * does this through CalendarYearPresenter_MembersInjector's static setters, so field access stays
 * in one place.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarYearPresenter_Factory implements Factory<CalendarYearPresenter> {
  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  /**
   * Private, so create is the only entry point. The providers are only stored here and are not
   * called until get().
   */
  private CalendarYearPresenter_Factory(
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarYearServiceProvider = calendarYearServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public CalendarYearPresenter get() {
    // Both services are unset on the new presenter until the next two lines run. If the
    // year-service provider throws, the pattern-service provider is never called.
    CalendarYearPresenter instance = newInstance();
    CalendarYearPresenter_MembersInjector.injectCalendarYearService(instance, calendarYearServiceProvider.get());
    CalendarYearPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static CalendarYearPresenter_Factory create(
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarYearPresenter_Factory(calendarYearServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Returns a presenter with neither service set.
   */
  public static CalendarYearPresenter newInstance() {
    return new CalendarYearPresenter();
  }
}
