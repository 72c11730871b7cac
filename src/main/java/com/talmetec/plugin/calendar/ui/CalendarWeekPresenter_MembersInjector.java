/*
 * Sets the two service fields of an existing CalendarWeekPresenter. injectMembers reads the
 * week-service provider, then the pattern-service provider, and passes each value to a static
 * setter. CalendarWeekPresenter_Factory.get() calls the same setters right after constructing a
 * presenter, so both paths assign the fields in the same order.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarWeekPresenter_MembersInjector implements MembersInjector<CalendarWeekPresenter> {
  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  /**
   * Private, so instances come only from create, which returns the MembersInjector interface.
   */
  private CalendarWeekPresenter_MembersInjector(
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarWeekServiceProvider = calendarWeekServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  public static MembersInjector<CalendarWeekPresenter> create(
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarWeekPresenter_MembersInjector(calendarWeekServiceProvider, calendarPatternServiceProvider);
  }

  @Override
  public void injectMembers(CalendarWeekPresenter instance) {
    // Week service before pattern service, matching the factory's order; each call fetches fresh
    // from its provider.
    injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  /**
   * Assigns the field directly, so it must be reachable from this package. Null is stored as
   * given, and repeated calls overwrite.
   */
  public static void injectCalendarWeekService(CalendarWeekPresenter instance,
      CalendarWeekService calendarWeekService) {
    instance.calendarWeekService = calendarWeekService;
  }

  /**
   * Same direct assignment as the week-service setter, with no null check.
   */
  public static void injectCalendarPatternService(CalendarWeekPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
