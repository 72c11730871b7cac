/*
 * Sets the month service and pattern service on a CalendarMonthPresenter that already exists,
 * taking each from a stored provider. The static setters write the fields directly, so those two
 * fields must remain non-private in this package.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarMonthPresenter_MembersInjector implements MembersInjector<CalendarMonthPresenter> {
  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CalendarMonthPresenter_MembersInjector(
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarMonthServiceProvider = calendarMonthServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  // Calls get on both providers on every run, month service first, so a second call on the same
  // presenter replaces both fields.
  @Override
  public void injectMembers(CalendarMonthPresenter instance) {
    injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  // The constructor is private, so this is the only way to build the injector.
  public static MembersInjector<CalendarMonthPresenter> create(
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarMonthPresenter_MembersInjector(calendarMonthServiceProvider, calendarPatternServiceProvider);
  }

  // A plain assignment with no null check, also called by CalendarMonthPresenter_Factory after
  // construction.
  public static void injectCalendarMonthService(CalendarMonthPresenter instance,
      CalendarMonthService calendarMonthService) {
    instance.calendarMonthService = calendarMonthService;
  }

  public static void injectCalendarPatternService(CalendarMonthPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
