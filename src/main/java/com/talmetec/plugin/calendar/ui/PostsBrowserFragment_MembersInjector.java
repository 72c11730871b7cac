/*
 * Injects the day and pattern services into a PostsBrowserFragment that already exists. The
 * instance form stores two providers, and injectMembers pulls one value from each and passes it to
 * a static setter. PostsBrowserFragment_Factory calls those same static setters after constructing
 * a fragment, so the setters are the single place where these fields are written.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PostsBrowserFragment_MembersInjector implements MembersInjector<PostsBrowserFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private PostsBrowserFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(PostsBrowserFragment instance) {
    // Each injectMembers call asks the providers anew. Injecting the same fragment twice can
    // therefore replace its services with different objects if the providers hand out new ones.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<PostsBrowserFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new PostsBrowserFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectCalendarDayService(PostsBrowserFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(PostsBrowserFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
