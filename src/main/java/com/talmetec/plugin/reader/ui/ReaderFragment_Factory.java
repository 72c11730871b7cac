/*
 * Builds a ReaderFragment and injects a CalendarDayService and a LedgerCorpusService taken from
 * two Dagger providers. get constructs the fragment without arguments, then sets the day service
 * and the corpus service through ReaderFragment_MembersInjector's static setters before returning
 * it.
 */
package com.talmetec.plugin.reader.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReaderFragment_Factory implements Factory<ReaderFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  /**
   * Feeds the fragment's corpusService field through injectCorpusService.
   */
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private ReaderFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  @Override
  public ReaderFragment get() {
    // Both fields stay unset during construction and are filled only after newInstance returns.
    ReaderFragment instance = newInstance();
    ReaderFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    ReaderFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    return instance;
  }

  public static ReaderFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new ReaderFragment_Factory(calendarDayServiceProvider, corpusServiceProvider);
  }

  public static ReaderFragment newInstance() {
    return new ReaderFragment();
  }
}
