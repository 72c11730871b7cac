/*
 * Fills the two service fields of an already created TextNotesFragment. injectMembers takes one
 * value from each provider and passes it to the static setters, which write the fragment's fields
 * directly, so those fields must be visible to this package. TextNotesFragment_Factory calls the
 * same static setters, so both paths set the fields the same way.
 */
package com.talmetec.plugin.textnotes.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class TextNotesFragment_MembersInjector implements MembersInjector<TextNotesFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private TextNotesFragment_MembersInjector(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  public static MembersInjector<TextNotesFragment> create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new TextNotesFragment_MembersInjector(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * The day service is fetched and set before the pattern service; each call fetches fresh values
   * from both providers.
   */
  @Override
  public void injectMembers(TextNotesFragment instance) {
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
  }

  /**
   * Assigns without any check: a second call overwrites the earlier value, and a null argument
   * leaves the field null.
   */
  public static void injectCalendarDayService(TextNotesFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarPatternService(TextNotesFragment instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }
}
