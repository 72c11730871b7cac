/*
 * Fills the day and pattern service fields of a YearInLedgerFragment that already exists. create()
 * keeps two providers, injectMembers() asks each for a value, and the static setters do the actual
 * field writes. The matching factory calls the same setters, so both paths set the fields
 * identically.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class YearInLedgerFragment_MembersInjector implements MembersInjector<YearInLedgerFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private YearInLedgerFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(YearInLedgerFragment instance) {
    // A new get() is made on every call, so repeated injection overwrites both fields with
    // whatever the providers return at that time.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<YearInLedgerFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new YearInLedgerFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * No null check: whatever value is passed, null included, is stored as is.
   */
  public static void injectCalendarDayService(YearInLedgerFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(YearInLedgerFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
