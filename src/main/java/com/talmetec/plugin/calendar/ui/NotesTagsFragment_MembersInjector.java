/*
 * Fills two service fields on a NotesTagsFragment that already exists. create wraps a day-service
 * provider and a pattern-service provider in an injector. injectMembers then asks each provider
 * for a value and hands it to the matching static setter, which assigns the fragment's field
 * directly. The static setters can also be called on their own, so a caller that already holds
 * both services needs no injector instance.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class NotesTagsFragment_MembersInjector implements MembersInjector<NotesTagsFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private NotesTagsFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  @Override
  public void injectMembers(NotesTagsFragment instance) {
    // The day service is fetched and assigned before the pattern service, so if the first provider
    // throws, neither field is changed.
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  public static MembersInjector<NotesTagsFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new NotesTagsFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  public static void injectCalendarDayService(NotesTagsFragment instance,
      CalendarDayService calendarDayService) {
    // There is no null check, so a null argument simply clears the field. The field must be
    // visible to this package for the direct assignment to compile.
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(NotesTagsFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
