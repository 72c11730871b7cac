/*
 * Sets the injected fields of an already constructed FeedArticleFragment. injectMembers fetches
 * one value from each provider and writes it through the static setters, which
 * FeedArticleFragment_Factory also calls directly when it builds a fragment itself.
 */
package com.talmetec.plugin.feeds.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FeedArticleFragment_MembersInjector implements MembersInjector<FeedArticleFragment> {
  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private FeedArticleFragment_MembersInjector(Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.minifluxProvider = minifluxProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public void injectMembers(FeedArticleFragment instance) {
    // The providers are queried on every injectMembers call rather than once in the constructor.
    injectMiniflux(instance, minifluxProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
  }

  public static MembersInjector<FeedArticleFragment> create(
      Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new FeedArticleFragment_MembersInjector(minifluxProvider, calendarDayServiceProvider);
  }

  public static void injectMiniflux(FeedArticleFragment instance, MinifluxClient miniflux) {
    // Writes the field directly, so miniflux must be accessible from this package rather than
    // private.
    instance.miniflux = miniflux;
  }

  public static void injectCalendarDayService(FeedArticleFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }
}
