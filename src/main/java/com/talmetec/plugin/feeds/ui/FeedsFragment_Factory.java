/*
 * Builds a FeedsFragment and populates its three dependencies, the Miniflux client and the
 * calendar day and pattern services, from Dagger providers held since creation. get constructs the
 * fragment with no arguments, then assigns each field through FeedsFragment_MembersInjector's
 * static setters in a fixed order and returns it. The providers are stored unchanged and consulted
 * only when get runs.
 */
package com.talmetec.plugin.feeds.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FeedsFragment_Factory implements Factory<FeedsFragment> {
  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private FeedsFragment_Factory(Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.minifluxProvider = minifluxProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public FeedsFragment get() {
    // Construction comes before injection, so the fragment's constructor sees all three fields
    // unset.
    FeedsFragment instance = newInstance();
    FeedsFragment_MembersInjector.injectMiniflux(instance, minifluxProvider.get());
    FeedsFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    FeedsFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  /**
   * The constructor is private, so this static method is the only way to obtain a factory from
   * outside the class.
   */
  public static FeedsFragment_Factory create(Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new FeedsFragment_Factory(minifluxProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static FeedsFragment newInstance() {
    return new FeedsFragment();
  }
}
