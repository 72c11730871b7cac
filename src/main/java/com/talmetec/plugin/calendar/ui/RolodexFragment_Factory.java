/*
 * Creates RolodexFragment instances with a single dependency, the day service. get builds the
 * fragment with its no-argument constructor, then asks the provider for the service and assigns it
 * through the static setter of RolodexFragment_MembersInjector. Each call returns a new fragment.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RolodexFragment_Factory implements Factory<RolodexFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private RolodexFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public RolodexFragment get() {
    RolodexFragment instance = newInstance();
    RolodexFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    return instance;
  }

  public static RolodexFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new RolodexFragment_Factory(calendarDayServiceProvider);
  }

  public static RolodexFragment newInstance() {
    return new RolodexFragment();
  }
}
