/*
 * Sets the corpus, day and pattern service fields of a MissedRhizomesFragment that already exists.
 * The providers passed to create are stored and read again on every injectMembers call. The static
 * inject methods perform the writes, and MissedRhizomesFragment_Factory calls them too. Whether
 * fragments share a service object depends on how each provider is bound.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MissedRhizomesFragment_MembersInjector implements MembersInjector<MissedRhizomesFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private MissedRhizomesFragment_MembersInjector(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  /**
   * Corpus is set first, then day, then pattern. If a provider throws, the fields already written
   * stay set and the later ones are left untouched.
   */
  @Override
  public void injectMembers(MissedRhizomesFragment instance) {
    injectCorpusService(instance, corpusServiceProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<MissedRhizomesFragment> create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new MissedRhizomesFragment_MembersInjector(corpusServiceProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Writes the field directly without checks, so a second call replaces the earlier value.
   */
  public static void injectCorpusService(MissedRhizomesFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }

  public static void injectCalendarDayService(MissedRhizomesFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(MissedRhizomesFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
