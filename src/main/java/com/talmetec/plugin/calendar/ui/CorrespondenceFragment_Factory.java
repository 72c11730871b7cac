/*
 * Builds CorrespondenceFragment objects for Dagger. get makes a new fragment with its no-argument
 * constructor. It then fills the day and pattern service fields through the static methods of
 * CorrespondenceFragment_MembersInjector, taking each value from a stored provider.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CorrespondenceFragment_Factory implements Factory<CorrespondenceFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CorrespondenceFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public CorrespondenceFragment get() {
    // The constructor runs before the two assignments below, so it cannot see either service. Each
    // get call returns a new fragment and calls each provider once.
    CorrespondenceFragment instance = newInstance();
    CorrespondenceFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CorrespondenceFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static CorrespondenceFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CorrespondenceFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static CorrespondenceFragment newInstance() {
    return new CorrespondenceFragment();
  }
}
