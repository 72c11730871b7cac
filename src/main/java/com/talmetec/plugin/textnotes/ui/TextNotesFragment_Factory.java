/*
 * Creates TextNotesFragment instances for Dagger. get() builds a fragment with its no-argument
 * constructor, then fills its two service fields through the static setters of
 * TextNotesFragment_MembersInjector. Each get() call asks both providers again, so whether
 * fragments share service instances depends on the providers' scoping.
 */
package com.talmetec.plugin.textnotes.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TextNotesFragment_Factory implements Factory<TextNotesFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private TextNotesFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
  }

  /**
   * The services are set only after construction, so nothing in the fragment's constructor can use
   * them yet.
   */
  @Override
  public TextNotesFragment get() {
    TextNotesFragment instance = newInstance();
    TextNotesFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    TextNotesFragment_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    return instance;
  }

  public static TextNotesFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider) {
    return new TextNotesFragment_Factory(calendarDayServiceProvider, calendarPatternServiceProvider);
  }

  /**
   * Returns a bare fragment with both service fields still unset; a caller using this directly
   * must inject them before the fragment relies on them.
   */
  public static TextNotesFragment newInstance() {
    return new TextNotesFragment();
  }
}
