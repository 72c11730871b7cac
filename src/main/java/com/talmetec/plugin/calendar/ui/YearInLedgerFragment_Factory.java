/*
 * Creates YearInLedgerFragment objects for Dagger with both calendar services already set.
 * create() stores the two providers, and each get() constructs a fragment, pulls one value from
 * each provider, writes it through YearInLedgerFragment_MembersInjector's static setters and then
 * returns it. newInstance() skips that step and returns a fragment with both fields unset.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class YearInLedgerFragment_Factory implements Factory<YearInLedgerFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private YearInLedgerFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public YearInLedgerFragment get() {
    YearInLedgerFragment instance = newInstance();
    // The day service is set before the pattern service; both are plain field writes, so neither
    // depends on the other.
    YearInLedgerFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    YearInLedgerFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static YearInLedgerFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new YearInLedgerFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static YearInLedgerFragment newInstance() {
    return new YearInLedgerFragment();
  }
}
