/*
 * Fills the two service fields of an already constructed RosterFragment from Dagger providers.
 * create() stores the providers, injectMembers() pulls one value from each, and the static inject
 * methods write the fields directly. The static methods can also be called on their own with
 * values obtained elsewhere.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RosterFragment_MembersInjector implements MembersInjector<RosterFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private RosterFragment_MembersInjector(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(RosterFragment instance) {
    // Each injectMembers call makes a fresh get() on both providers, since nothing is cached here;
    // the day service is written before the pattern service.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<RosterFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new RosterFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * A plain field write with no null check, so a null argument leaves the field null.
   */
  public static void injectCalendarDayService(RosterFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(RosterFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
