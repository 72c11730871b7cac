/*
 * Creates QuickWinsFragment instances with four services set: a corpus service, a chat service, a
 * day service and a pattern service. create stores one provider per service. get constructs the
 * fragment with its no-argument constructor, then fetches each service and assigns it through the
 * static setters of QuickWinsFragment_MembersInjector. Each get call produces a new fragment, and
 * every provider is asked once per call.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class QuickWinsFragment_Factory implements Factory<QuickWinsFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private QuickWinsFragment_Factory(Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public QuickWinsFragment get() {
    // Providers are called in the order corpus, chat, day, pattern. If one throws, this fragment
    // is never returned and the later providers are not called.
    QuickWinsFragment instance = newInstance();
    QuickWinsFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    QuickWinsFragment_MembersInjector.injectChatService(instance, chatServiceProvider.get());
    QuickWinsFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    QuickWinsFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static QuickWinsFragment_Factory create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new QuickWinsFragment_Factory(corpusServiceProvider, chatServiceProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Builds a fragment without injecting anything. get relies on it and then sets the four fields
   * itself.
   */
  public static QuickWinsFragment newInstance() {
    return new QuickWinsFragment();
  }
}
