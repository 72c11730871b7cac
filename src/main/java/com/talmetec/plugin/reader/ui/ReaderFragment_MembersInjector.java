/*
 * Injects the day service and the ledger corpus service into an existing ReaderFragment.
 * injectMembers takes one value from each provider and assigns it through static setters.
 * ReaderFragment_Factory also uses these setters directly, so both routes write the same two
 * fields.
 */
package com.talmetec.plugin.reader.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ReaderFragment_MembersInjector implements MembersInjector<ReaderFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private ReaderFragment_MembersInjector(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  @Override
  public void injectMembers(ReaderFragment instance) {
    // The day service is set before the corpus service, and each provider is asked again on every
    // call.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCorpusService(instance, corpusServiceProvider.get());
  }

  public static MembersInjector<ReaderFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new ReaderFragment_MembersInjector(calendarDayServiceProvider, corpusServiceProvider);
  }

  public static void injectCalendarDayService(ReaderFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCorpusService(ReaderFragment instance,
      LedgerCorpusService corpusService) {
    // Stores the value as given, with no null check, into the non-private corpusService field.
    instance.corpusService = corpusService;
  }
}
