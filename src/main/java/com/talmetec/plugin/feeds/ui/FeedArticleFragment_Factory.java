/*
 * Builds a FeedArticleFragment and fills its miniflux and calendarDayService fields from two
 * Dagger providers. get creates the fragment with its no-argument constructor, then sets each
 * field through FeedArticleFragment_MembersInjector's static setters, so the fragment is returned
 * with both dependencies in place.
 */
package com.talmetec.plugin.feeds.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FeedArticleFragment_Factory implements Factory<FeedArticleFragment> {
  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private FeedArticleFragment_Factory(Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    this.minifluxProvider = minifluxProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public FeedArticleFragment get() {
    // The fragment is constructed first and its fields are set afterward, so its constructor
    // cannot rely on either dependency.
    FeedArticleFragment instance = newInstance();
    FeedArticleFragment_MembersInjector.injectMiniflux(instance, minifluxProvider.get());
    FeedArticleFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    return instance;
  }

  public static FeedArticleFragment_Factory create(
      Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new FeedArticleFragment_Factory(minifluxProvider, calendarDayServiceProvider);
  }

  public static FeedArticleFragment newInstance() {
    return new FeedArticleFragment();
  }
}
