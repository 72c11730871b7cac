/*
 * Builds CalendarSettingsPresenter objects wired to six services covering day, month, quarter,
 * week, year and pattern. get() creates the presenter with its no-argument constructor, then sets
 * each service field through the static setters of CalendarSettingsPresenter_MembersInjector, so
 * the two classes fill the same fields in the same order. No injector object is created here, and
 * only the providers captured by create are used.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CalendarSettingsPresenter_Factory implements Factory<CalendarSettingsPresenter> {
  // All six provider fields are set once in the constructor and never reassigned, so one factory
  // always draws from the same providers.
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  // This constructor is private, so instances come only from create.
  private CalendarSettingsPresenter_Factory(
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

  @Override
  public CalendarSettingsPresenter get() {
    // Each call yields a new presenter and calls get() on all six providers, so how many service
    // objects exist depends on how those providers are bound.
    CalendarSettingsPresenter instance = newInstance();
    // Fields are filled one at a time after construction, so the presenter's constructor runs
    // while all six are still unset.
    CalendarSettingsPresenter_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CalendarSettingsPresenter_MembersInjector.injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    CalendarSettingsPresenter_MembersInjector.injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    CalendarSettingsPresenter_MembersInjector.injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    CalendarSettingsPresenter_MembersInjector.injectCalendarYearService(instance, calendarYearServiceProvider.get());
    CalendarSettingsPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  // The six parameters have distinct types, so a misordered call fails to compile rather than
  // wiring a service to the wrong field.
  public static CalendarSettingsPresenter_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CalendarSettingsPresenter_Factory(calendarDayServiceProvider, calendarMonthServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider, calendarPatternServiceProvider);
  }

  // Returns a presenter with no services set.
  public static CalendarSettingsPresenter newInstance() {
    return new CalendarSettingsPresenter();
  }
}
