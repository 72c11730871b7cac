/*
 * Sets the day, chat, Miniflux client, corpus and pattern fields of an existing
 * ReadingLogFragment. create stores one provider per field. injectMembers takes a value from each
 * provider in that order and hands it to the matching static setter, which assigns the field
 * directly. ReadingLogFragment_Factory reuses those static setters after constructing a fragment,
 * so they are the one place the five fields are written.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ReadingLogFragment_MembersInjector implements MembersInjector<ReadingLogFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private ReadingLogFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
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
  public void injectMembers(ReadingLogFragment instance) {
    // Providers are asked in a fixed order: day, chat, Miniflux client, corpus, pattern. An
    // exception from any of them stops the sequence, leaving earlier fields updated and later ones
    // untouched.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectChatService(instance, chatServiceProvider.get());
    injectMiniflux(instance, minifluxProvider.get());
    injectCorpusService(instance, corpusServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  /**
   * Returns a new injector on each call. It keeps the providers rather than their values, so every
   * injectMembers call asks the providers again.
   */
  public static MembersInjector<ReadingLogFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<MinifluxClient> minifluxProvider,
      Provider<LedgerCorpusService> corpusServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new ReadingLogFragment_MembersInjector(calendarDayServiceProvider, chatServiceProvider, minifluxProvider, corpusServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectCalendarDayService(ReadingLogFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectChatService(ReadingLogFragment instance, LedgerChatService chatService) {
    instance.chatService = chatService;
  }

  /**
   * Stores the argument without a null check, so a null simply clears the field.
   */
  public static void injectMiniflux(ReadingLogFragment instance, MinifluxClient miniflux) {
    instance.miniflux = miniflux;
  }

  public static void injectCorpusService(ReadingLogFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }

  /**
   * Like the other setters, this one needs the field to be visible to this package.
   */
  public static void injectCalendarPatternService(ReadingLogFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
