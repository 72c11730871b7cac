/*
 * Builds NotesTagsFragment objects for Dagger. get calls the no-argument constructor, then sets
 * the day and pattern service fields through the static methods of
 * NotesTagsFragment_MembersInjector. The values come from the two providers held since create.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class NotesTagsFragment_Factory implements Factory<NotesTagsFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private NotesTagsFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public NotesTagsFragment get() {
    // The constructor runs before either service is assigned. Each call gives a new fragment and
    // reads each provider once, the day service first.
    NotesTagsFragment instance = newInstance();
    NotesTagsFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    NotesTagsFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static NotesTagsFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new NotesTagsFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Returns a bare fragment with no services set.
   */
  public static NotesTagsFragment newInstance() {
    return new NotesTagsFragment();
  }
}
