/*
 * Builds PostsBrowserFragment instances with their two services already set. get creates the
 * fragment through its no-argument constructor and then fills it by calling the static setters of
 * PostsBrowserFragment_MembersInjector. Construction and injection therefore share those setters
 * with that injector. Each call to get yields a new fragment and asks both providers again.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PostsBrowserFragment_Factory implements Factory<PostsBrowserFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private PostsBrowserFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public PostsBrowserFragment get() {
    // The fields are set only after the constructor returns, so the constructor itself cannot see
    // the injected services.
    PostsBrowserFragment instance = newInstance();
    PostsBrowserFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    PostsBrowserFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static PostsBrowserFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new PostsBrowserFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static PostsBrowserFragment newInstance() {
    return new PostsBrowserFragment();
  }
}
