/*
 * Produces LedgerItemsFragment objects for Dagger. get builds a fragment with its no-argument
 * constructor. It then sets three fields (day service, pattern service and corpus service) by
 * calling the static methods of LedgerItemsFragment_MembersInjector with values from the three
 * stored providers. The corpus service type comes from the chat package, while the other two come
 * from the calendar package.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LedgerItemsFragment_Factory implements Factory<LedgerItemsFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private LedgerItemsFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  @Override
  public LedgerItemsFragment get() {
    // Injection happens only after construction, so the fragment's constructor must not rely on
    // these services. Each get call returns a new fragment and asks each provider exactly once, in
    // the order shown.
    LedgerItemsFragment instance = newInstance();
    LedgerItemsFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    LedgerItemsFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    LedgerItemsFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    return instance;
  }

  public static LedgerItemsFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new LedgerItemsFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider, corpusServiceProvider);
  }

  public static LedgerItemsFragment newInstance() {
    return new LedgerItemsFragment();
  }
}
