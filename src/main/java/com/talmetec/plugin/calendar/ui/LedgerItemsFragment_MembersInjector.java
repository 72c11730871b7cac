/*
 * Fills the three service fields of an existing LedgerItemsFragment. The providers are kept for
 * the injector's lifetime and queried again on every injectMembers call. Whether fragments share a
 * service object therefore depends on how each provider is bound. The static inject methods do the
 * actual field writes, and LedgerItemsFragment_Factory uses them as well.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LedgerItemsFragment_MembersInjector implements MembersInjector<LedgerItemsFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private LedgerItemsFragment_MembersInjector(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  /**
   * Fields are set in the order day, pattern, corpus. If a provider throws partway through, the
   * fields before it are already written and the rest keep their old values.
   */
  @Override
  public void injectMembers(LedgerItemsFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    injectCorpusService(instance, corpusServiceProvider.get());
  }

  public static MembersInjector<LedgerItemsFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new LedgerItemsFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider, corpusServiceProvider);
  }

  public static void injectCalendarDayService(LedgerItemsFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(LedgerItemsFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }

  /**
   * Assigns the chat-package corpus service straight to the field, with no null check.
   */
  public static void injectCorpusService(LedgerItemsFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }
}
