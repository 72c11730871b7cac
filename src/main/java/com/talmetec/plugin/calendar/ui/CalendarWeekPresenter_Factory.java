/*
 * Builds a CalendarWeekPresenter for Dagger. get() creates it with the no-argument constructor,
 * then sets calendarWeekService and then calendarPatternService from the two stored providers. It
 * does this through CalendarWeekPresenter_MembersInjector's static setters, so field access stays
 * in one place.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarWeekPresenter_Factory implements Factory<CalendarWeekPresenter> {
  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  /**
   * Private, so create is the only entry point. The providers are only stored here and are not
   * called until get().
   */
  private CalendarWeekPresenter_Factory(Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarWeekServiceProvider = calendarWeekServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public CalendarWeekPresenter get() {
    // Both services are unset on the new presenter until the next two lines run. If the
    // week-service provider throws, the pattern-service provider is never called.
    CalendarWeekPresenter instance = newInstance();
    CalendarWeekPresenter_MembersInjector.injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    CalendarWeekPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static CalendarWeekPresenter_Factory create(
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarWeekPresenter_Factory(calendarWeekServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Returns a presenter with neither service set.
   */
  public static CalendarWeekPresenter newInstance() {
    return new CalendarWeekPresenter();
  }
}
