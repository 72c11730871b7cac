/*
 * Builds a new CalendarDayPresenter on each get call. newInstance runs the no-argument
 * constructor, then the three service fields are set through the static methods of
 * CalendarDayPresenter_MembersInjector. The constructor is private, so create is the only way to
 * obtain the factory.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarEventsService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarDayPresenter_Factory implements Factory<CalendarDayPresenter> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<CalendarEventsService> calendarEventsServiceProvider;

  private CalendarDayPresenter_Factory(Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarEventsService> calendarEventsServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.calendarEventsServiceProvider = calendarEventsServiceProvider;
  }

  @Override
  public CalendarDayPresenter get() {
    // Between construction and the three inject calls the presenter has not yet received its
    // services, so its constructor cannot use them. Code that calls newInstance directly gets a
    // presenter with none of them injected.
    CalendarDayPresenter instance = newInstance();
    CalendarDayPresenter_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CalendarDayPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    CalendarDayPresenter_MembersInjector.injectCalendarEventsService(instance, calendarEventsServiceProvider.get());
    return instance;
  }

  public static CalendarDayPresenter_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarEventsService> calendarEventsServiceProvider) {
    return new CalendarDayPresenter_Factory(calendarDayServiceProvider, calendarPatternServiceProvider, calendarEventsServiceProvider);
  }

  // Public so a presenter can be built without providers; it performs no injection at all.
  public static CalendarDayPresenter newInstance() {
    return new CalendarDayPresenter();
  }
}
