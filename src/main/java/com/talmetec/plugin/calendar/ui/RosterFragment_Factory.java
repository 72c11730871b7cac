/*
 * Builds RosterFragment instances with the day and pattern services already set. get constructs
 * the fragment with its no-argument constructor, then asks each provider once and assigns the
 * results through the static setters of RosterFragment_MembersInjector, day first and pattern
 * second. Each call returns a new fragment.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RosterFragment_Factory implements Factory<RosterFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private RosterFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public RosterFragment get() {
    // The constructor runs before either field is set, so it cannot use the services.
    RosterFragment instance = newInstance();
    RosterFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    RosterFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static RosterFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new RosterFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static RosterFragment newInstance() {
    return new RosterFragment();
  }
}
