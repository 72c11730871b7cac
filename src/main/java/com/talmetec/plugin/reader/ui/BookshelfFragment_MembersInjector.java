/*
 * Assigns the calendar day and pattern services to an existing BookshelfFragment. injectMembers
 * fetches one value from each provider and writes it through static setters that
 * BookshelfFragment_Factory also calls. Injecting a constructed fragment and building one through
 * the factory therefore leave the same fields set.
 */
package com.talmetec.plugin.reader.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BookshelfFragment_MembersInjector implements MembersInjector<BookshelfFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private BookshelfFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(BookshelfFragment instance) {
    // The providers are queried on each call, so injecting the same fragment twice overwrites both
    // fields with whatever the providers return then.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<BookshelfFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new BookshelfFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectCalendarDayService(BookshelfFragment instance,
      CalendarDayService calendarDayService) {
    // A direct field write, so calendarDayService must not be private in BookshelfFragment.
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(BookshelfFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
