/*
 * Writes the corpus, chat, day and pattern services into a QuickWinsFragment that already exists.
 * An injector built by create keeps one provider per service, and injectMembers draws a value from
 * each in turn and passes it to the matching static setter. Those setters assign the fragment's
 * fields directly. QuickWinsFragment_Factory calls the same setters, so both paths write the
 * fields the same way.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class QuickWinsFragment_MembersInjector implements MembersInjector<QuickWinsFragment> {
  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private QuickWinsFragment_MembersInjector(Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.corpusServiceProvider = corpusServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(QuickWinsFragment instance) {
    // If a provider throws partway, the fields set before it keep their new values and the rest
    // keep their old ones, leaving the fragment partly injected.
    injectCorpusService(instance, corpusServiceProvider.get());
    injectChatService(instance, chatServiceProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<QuickWinsFragment> create(
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new QuickWinsFragment_MembersInjector(corpusServiceProvider, chatServiceProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectCorpusService(QuickWinsFragment instance,
      LedgerCorpusService corpusService) {
    // Assigns without a null check. The field must be reachable from this package for this to
    // compile.
    instance.corpusService = corpusService;
  }

  public static void injectChatService(QuickWinsFragment instance, LedgerChatService chatService) {
    instance.chatService = chatService;
  }

  public static void injectCalendarDayService(QuickWinsFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  /**
   * This is the last setter run by injectMembers, so the pattern service is the final field
   * written.
   */
  public static void injectCalendarPatternService(QuickWinsFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
