/*
 * Sets the three service fields of an existing CalendarDayPresenter from stored providers.
 * injectMembers asks each provider once and writes the day, pattern and events services in that
 * order, the same order CalendarDayPresenter_Factory uses. That factory also calls these static
 * inject methods after constructing a presenter, so both paths store the values the same way.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarEventsService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarDayPresenter_MembersInjector implements MembersInjector<CalendarDayPresenter> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<CalendarEventsService> calendarEventsServiceProvider;

  private CalendarDayPresenter_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarEventsService> calendarEventsServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.calendarEventsServiceProvider = calendarEventsServiceProvider;
  }

  public static MembersInjector<CalendarDayPresenter> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarEventsService> calendarEventsServiceProvider) {
    return new CalendarDayPresenter_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider, calendarEventsServiceProvider);
  }

  // Calling this on a presenter that already has its services replaces all three with whatever the
  // providers return now. It checks neither for null nor for earlier values.
  @Override
  public void injectMembers(CalendarDayPresenter instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    injectCalendarEventsService(instance, calendarEventsServiceProvider.get());
  }

  // Direct assignment, so calendarDayService must be visible in this package; the other two inject
  // methods have the same requirement for their fields.
  public static void injectCalendarDayService(CalendarDayPresenter instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(CalendarDayPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }

  public static void injectCalendarEventsService(CalendarDayPresenter instance,
      CalendarEventsService calendarEventsService) {
    instance.calendarEventsService = calendarEventsService;
  }
}
