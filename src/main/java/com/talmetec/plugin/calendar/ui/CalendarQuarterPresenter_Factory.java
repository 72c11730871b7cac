/*
 * Builds CalendarQuarterPresenter objects. get() creates a presenter through the no-argument
 * constructor and then sets its two service fields using the static setters of
 * CalendarQuarterPresenter_MembersInjector, without creating that injector. Every get() call
 * returns a new presenter and asks both providers again.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarQuarterPresenter_Factory implements Factory<CalendarQuarterPresenter> {
  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CalendarQuarterPresenter_Factory(
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarQuarterServiceProvider = calendarQuarterServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public CalendarQuarterPresenter get() {
    // The presenter exists before its services are set, so its constructor cannot use
    // calendarQuarterService or calendarPatternService.
    CalendarQuarterPresenter instance = newInstance();
    CalendarQuarterPresenter_MembersInjector.injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    CalendarQuarterPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static CalendarQuarterPresenter_Factory create(
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarQuarterPresenter_Factory(calendarQuarterServiceProvider, calendarPatternServiceProvider);
  }

  // This is bare construction with no fields set, so callers that use it directly must inject the
  // two services themselves.
  public static CalendarQuarterPresenter newInstance() {
    return new CalendarQuarterPresenter();
  }
}
