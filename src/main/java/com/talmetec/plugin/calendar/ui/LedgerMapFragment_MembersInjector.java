/*
 * Injects the day, pattern and corpus services into a LedgerMapFragment that was built elsewhere.
 * injectMembers pulls one value from each provider and passes it to the matching static method.
 * LedgerMapFragment_Factory calls those same static methods right after it constructs a fragment,
 * so both paths set the fields the same way.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LedgerMapFragment_MembersInjector implements MembersInjector<LedgerMapFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private LedgerMapFragment_MembersInjector(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  /**
   * The order is day, pattern, corpus. Calling this again on the same fragment asks the providers
   * again and overwrites all three fields.
   */
  @Override
  public void injectMembers(LedgerMapFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    injectCorpusService(instance, corpusServiceProvider.get());
  }

  public static MembersInjector<LedgerMapFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new LedgerMapFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider, corpusServiceProvider);
  }

  /**
   * A direct field write, which works because the field is reachable from this package. A null
   * argument is stored as it is.
   */
  public static void injectCalendarDayService(LedgerMapFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(LedgerMapFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }

  public static void injectCorpusService(LedgerMapFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }
}
