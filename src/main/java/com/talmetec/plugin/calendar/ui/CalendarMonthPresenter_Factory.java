/*
 * Creates a CalendarMonthPresenter and sets its month service and pattern service from two stored
 * providers. It reuses the static setters of CalendarMonthPresenter_MembersInjector, so both
 * classes write the fields the same way.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarMonthPresenter_Factory implements Factory<CalendarMonthPresenter> {
  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CalendarMonthPresenter_Factory(
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarMonthServiceProvider = calendarMonthServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  // Each call builds a fresh presenter and asks both providers again. The month service is
  // assigned before the pattern service, and the constructor runs before either, so the
  // constructor sees both as null.
  @Override
  public CalendarMonthPresenter get() {
    CalendarMonthPresenter instance = newInstance();
    CalendarMonthPresenter_MembersInjector.injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    CalendarMonthPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static CalendarMonthPresenter_Factory create(
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarMonthPresenter_Factory(calendarMonthServiceProvider, calendarPatternServiceProvider);
  }

  // Returns a presenter with both services unset.
  public static CalendarMonthPresenter newInstance() {
    return new CalendarMonthPresenter();
  }
}
