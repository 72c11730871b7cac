/*
 * Sets the day and pattern service fields on a CorrespondenceFragment that already exists.
 * injectMembers reads one value from each stored provider and passes it to the matching static
 * method. CorrespondenceFragment_Factory calls those same static methods after it constructs a
 * fragment.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CorrespondenceFragment_MembersInjector implements MembersInjector<CorrespondenceFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private CorrespondenceFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  /**
   * The day service is set first, then the pattern service. If a provider throws, the fields after
   * it keep their old values.
   */
  @Override
  public void injectMembers(CorrespondenceFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<CorrespondenceFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new CorrespondenceFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * A plain field write with no checks, so calling it again replaces the earlier service.
   */
  public static void injectCalendarDayService(CorrespondenceFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(CorrespondenceFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
