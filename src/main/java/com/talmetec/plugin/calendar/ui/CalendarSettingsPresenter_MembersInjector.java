/*
 * Sets the six service fields of a CalendarSettingsPresenter that already exists, from providers
 * captured at creation. injectMembers reads the providers in the order day, month, quarter, week,
 * year, pattern and passes each result to the matching static setter.
 * CalendarSettingsPresenter_Factory calls the same setters in the same order when it builds a
 * presenter. Each setter writes its field directly, so the presenter's fields must be reachable
 * from this package, and nothing is checked for null.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarSettingsPresenter_MembersInjector implements MembersInjector<CalendarSettingsPresenter> {
  // Each provider is final and stored as passed to the constructor, and get() is called on it only
  // during injectMembers.
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  // This constructor is private, so construction goes through create.
  private CalendarSettingsPresenter_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarMonthServiceProvider = calendarMonthServiceProvider;
    this.calendarQuarterServiceProvider = calendarQuarterServiceProvider;
    this.calendarWeekServiceProvider = calendarWeekServiceProvider;
    this.calendarYearServiceProvider = calendarYearServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  // Running this on a presenter that already has services replaces all six with whatever the
  // providers return now. If a provider throws, the run stops: fields set before that provider
  // keep their new values and the later ones stay unchanged.
  @Override
  public void injectMembers(CalendarSettingsPresenter instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    injectCalendarYearService(instance, calendarYearServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  // The parameters map one to one onto the constructor's, in the same order.
  public static MembersInjector<CalendarSettingsPresenter> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarSettingsPresenter_MembersInjector(calendarDayServiceProvider, calendarMonthServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider, calendarPatternServiceProvider);
  }

  // This setter is static so CalendarSettingsPresenter_Factory can set the field without creating
  // an injector.
  public static void injectCalendarDayService(CalendarSettingsPresenter instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarMonthService(CalendarSettingsPresenter instance,
      CalendarMonthService calendarMonthService) {
    instance.calendarMonthService = calendarMonthService;
  }

  // This is the same quarter-service type that CalendarQuarterPresenter receives. Whether both
  // presenters share one object depends on the provider binding.
  public static void injectCalendarQuarterService(CalendarSettingsPresenter instance,
      CalendarQuarterService calendarQuarterService) {
    instance.calendarQuarterService = calendarQuarterService;
  }

  public static void injectCalendarWeekService(CalendarSettingsPresenter instance,
      CalendarWeekService calendarWeekService) {
    instance.calendarWeekService = calendarWeekService;
  }

  public static void injectCalendarYearService(CalendarSettingsPresenter instance,
      CalendarYearService calendarYearService) {
    instance.calendarYearService = calendarYearService;
  }

  // The pattern service is set last, both here and in the factory.
  public static void injectCalendarPatternService(CalendarSettingsPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
