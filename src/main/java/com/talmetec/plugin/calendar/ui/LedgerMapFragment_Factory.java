/*
 * Creates LedgerMapFragment objects for Dagger. get calls the no-argument constructor and then
 * writes the day, pattern and corpus service fields through the static methods of
 * LedgerMapFragment_MembersInjector. The three providers given to create are held for the
 * factory's lifetime, and each is read once per get call.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LedgerMapFragment_Factory implements Factory<LedgerMapFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private LedgerMapFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  @Override
  public LedgerMapFragment get() {
    // The fragment is fully constructed before any service is assigned, so its constructor sees
    // none of them. If a provider throws, get stops before returning the fragment.
    LedgerMapFragment instance = newInstance();
    LedgerMapFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    LedgerMapFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    LedgerMapFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    return instance;
  }

  public static LedgerMapFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new LedgerMapFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider, corpusServiceProvider);
  }

  /**
   * Only constructs the fragment; the result has no services set.
   */
  public static LedgerMapFragment newInstance() {
    return new LedgerMapFragment();
  }
}
