/*
 * Builds MissedRhizomesFragment objects for Dagger. get constructs a fragment with no arguments
 * and then sets its corpus, day and pattern service fields through the static methods of
 * MissedRhizomesFragment_MembersInjector. Each value comes from one of the three providers kept
 * from create. Unlike the ledger factories, this factory puts the corpus service first, both in
 * create's parameters and in the injection order.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MissedRhizomesFragment_Factory implements Factory<MissedRhizomesFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private MissedRhizomesFragment_Factory(Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public MissedRhizomesFragment get() {
    // All three fields are written after the constructor returns, so the constructor cannot use
    // them. Each get call returns a new fragment and reads every provider once.
    MissedRhizomesFragment instance = newInstance();
    MissedRhizomesFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    MissedRhizomesFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    MissedRhizomesFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static MissedRhizomesFragment_Factory create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new MissedRhizomesFragment_Factory(corpusServiceProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static MissedRhizomesFragment newInstance() {
    return new MissedRhizomesFragment();
  }
}
