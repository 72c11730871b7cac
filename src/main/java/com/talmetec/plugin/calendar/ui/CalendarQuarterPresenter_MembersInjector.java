/*
 * Sets the two service fields of a CalendarQuarterPresenter that already exists. injectMembers
 * reads both providers and assigns through the static setters, quarter service first, then pattern
 * service. CalendarQuarterPresenter_Factory calls those same setters directly when it builds a
 * presenter, so both paths leave the same fields filled.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarQuarterPresenter_MembersInjector implements MembersInjector<CalendarQuarterPresenter> {
  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CalendarQuarterPresenter_MembersInjector(
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarQuarterServiceProvider = calendarQuarterServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  // Calling this again on the same presenter replaces both services with whatever the providers
  // return now.
  @Override
  public void injectMembers(CalendarQuarterPresenter instance) {
    injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  // This is the only public way to obtain an instance, since the constructor is private.
  public static MembersInjector<CalendarQuarterPresenter> create(
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarQuarterPresenter_MembersInjector(calendarQuarterServiceProvider, calendarPatternServiceProvider);
  }

  // The field is written directly with no null check, so a null service is stored as it is.
  public static void injectCalendarQuarterService(CalendarQuarterPresenter instance,
      CalendarQuarterService calendarQuarterService) {
    instance.calendarQuarterService = calendarQuarterService;
  }

  public static void injectCalendarPatternService(CalendarQuarterPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
