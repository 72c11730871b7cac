/*
 * Builds ReadingLogFragment instances with five services filled in: day, chat, a MinifluxClient,
 * corpus and pattern. create captures one provider for each. get builds the fragment with its
 * no-argument constructor and then sets each field through a static setter of
 * ReadingLogFragment_MembersInjector. Because the setters are shared with that injector, a field
 * added to the fragment must be wired into both the factory and the injector. Each get call
 * returns a new fragment and draws from every provider once.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReadingLogFragment_Factory implements Factory<ReadingLogFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  /**
   * Supplies the MinifluxClient, the only dependency here that comes from the feeds package.
   */
  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private ReadingLogFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<MinifluxClient> minifluxProvider,
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.minifluxProvider = minifluxProvider;
    this.corpusServiceProvider = corpusServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public ReadingLogFragment get() {
    // The fragment is returned only after all five setters run. If any provider throws, no
    // fragment is returned at all.
    ReadingLogFragment instance = newInstance();
    ReadingLogFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    ReadingLogFragment_MembersInjector.injectChatService(instance, chatServiceProvider.get());
    ReadingLogFragment_MembersInjector.injectMiniflux(instance, minifluxProvider.get());
    ReadingLogFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    ReadingLogFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static ReadingLogFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<MinifluxClient> minifluxProvider,
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new ReadingLogFragment_Factory(calendarDayServiceProvider, chatServiceProvider, minifluxProvider, corpusServiceProvider, calendarPatternServiceProvider);
  }

  public static ReadingLogFragment newInstance() {
    return new ReadingLogFragment();
  }
}
