/*
 * Builds LedgerChatFragment objects for Dagger with their corpus, chat and day services set.
 * create() keeps three providers, and get() constructs the fragment through newInstance(), then
 * pulls one value from each provider and writes it with LedgerChatFragment_MembersInjector's
 * static setters. A fragment obtained from newInstance() alone has none of the three fields set.
 */
package com.talmetec.plugin.chat.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LedgerChatFragment_Factory implements Factory<LedgerChatFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private LedgerChatFragment_Factory(Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public LedgerChatFragment get() {
    LedgerChatFragment instance = newInstance();
    // The order is corpus, chat, day, each a plain field write; if a provider throws, the earlier
    // fields stay set and the fragment is not returned.
    LedgerChatFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    LedgerChatFragment_MembersInjector.injectChatService(instance, chatServiceProvider.get());
    LedgerChatFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    return instance;
  }

  public static LedgerChatFragment_Factory create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new LedgerChatFragment_Factory(corpusServiceProvider, chatServiceProvider, calendarDayServiceProvider);
  }

  public static LedgerChatFragment newInstance() {
    return new LedgerChatFragment();
  }
}
