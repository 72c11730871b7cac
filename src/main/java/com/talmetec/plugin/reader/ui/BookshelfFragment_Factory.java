/*
 * Builds a BookshelfFragment and gives it the calendar day and pattern services from two Dagger
 * providers. get calls the no-argument constructor, then assigns each service through
 * BookshelfFragment_MembersInjector's static setters, day service first, and returns the populated
 * fragment.
 */
package com.talmetec.plugin.reader.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BookshelfFragment_Factory implements Factory<BookshelfFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private BookshelfFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public BookshelfFragment get() {
    // Fields are set only after construction, so the constructor runs without either service
    // available.
    BookshelfFragment instance = newInstance();
    BookshelfFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    BookshelfFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  /**
   * The providers are only stored here, and nothing is obtained from them until get is called.
   */
  public static BookshelfFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new BookshelfFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static BookshelfFragment newInstance() {
    return new BookshelfFragment();
  }
}
