/*
 * Fills the corpus, chat and day service fields of a LedgerChatFragment that was constructed
 * elsewhere. create() stores the three providers, injectMembers() takes one value from each and
 * hands it to the matching static setter, and LedgerChatFragment_Factory calls those same setters
 * right after construction, so both paths write the fields the same way.
 */
package com.talmetec.plugin.chat.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LedgerChatFragment_MembersInjector implements MembersInjector<LedgerChatFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private LedgerChatFragment_MembersInjector(Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public void injectMembers(LedgerChatFragment instance) {
    // The providers are queried fresh on each call; if one throws, fields set before it keep their
    // new values.
    injectCorpusService(instance, corpusServiceProvider.get());
    injectChatService(instance, chatServiceProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
  }

  public static MembersInjector<LedgerChatFragment> create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new LedgerChatFragment_MembersInjector(corpusServiceProvider, chatServiceProvider, calendarDayServiceProvider);
  }

  /**
   * Each setter is a single unchecked assignment to a field the fragment exposes to this package.
   */
  public static void injectCorpusService(LedgerChatFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }

  public static void injectChatService(LedgerChatFragment instance, LedgerChatService chatService) {
    instance.chatService = chatService;
  }

  public static void injectCalendarDayService(LedgerChatFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }
}
