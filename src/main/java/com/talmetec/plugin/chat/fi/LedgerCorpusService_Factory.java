/*
 * Supplies LedgerCorpusService objects for Dagger by constructor injection: get() reads a
 * CalendarDayService and an Android Context from the stored providers and passes both to the
 * constructor in that order. Unlike the fragment factories here, it sets no fields after
 * construction.
 */
package com.talmetec.plugin.chat.fi;

import android.content.Context;

import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LedgerCorpusService_Factory implements Factory<LedgerCorpusService> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<Context> contextProvider;

  private LedgerCorpusService_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<Context> contextProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public LedgerCorpusService get() {
    return newInstance(calendarDayServiceProvider.get(), contextProvider.get());
  }

  public static LedgerCorpusService_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider, Provider<Context> contextProvider) {
    return new LedgerCorpusService_Factory(calendarDayServiceProvider, contextProvider);
  }

  /**
   * Each call constructs a new service; callers may pass the two values directly, without going
   * through providers.
   */
  public static LedgerCorpusService newInstance(CalendarDayService calendarDayService,
      Context context) {
    return new LedgerCorpusService(calendarDayService, context);
  }
}
