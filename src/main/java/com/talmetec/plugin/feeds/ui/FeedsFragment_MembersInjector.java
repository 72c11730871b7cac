/*
 * Fills the three injected fields of an existing FeedsFragment. injectMembers pulls a value from
 * each stored provider and assigns it through a static setter. FeedsFragment_Factory calls the
 * same setters directly, so both paths write the fields identically. The fields are set in this
 * order: the Miniflux client, then the day service, then the pattern service.
 */
package com.talmetec.plugin.feeds.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.feeds.nw.MinifluxClient;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class FeedsFragment_MembersInjector implements MembersInjector<FeedsFragment> {
  private final Provider<MinifluxClient> minifluxProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private FeedsFragment_MembersInjector(Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.minifluxProvider = minifluxProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(FeedsFragment instance) {
    // Values are fetched from the providers on every call and are not cached by this injector.
    injectMiniflux(instance, minifluxProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<FeedsFragment> create(
      Provider<MinifluxClient> minifluxProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    // Returned as the MembersInjector interface, so callers only see injectMembers.
    return new FeedsFragment_MembersInjector(minifluxProvider, calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectMiniflux(FeedsFragment instance, MinifluxClient miniflux) {
    // Plain field assignment with no null check, so whatever the provider returned is stored as
    // is.
    instance.miniflux = miniflux;
  }

  public static void injectCalendarDayService(FeedsFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(FeedsFragment instance,
      CalendarPatternService calendarPatternService) {
    // The pattern service is set last, and FeedsFragment_Factory follows the same order.
    instance.calendarPatternService = calendarPatternService;
  }
}
