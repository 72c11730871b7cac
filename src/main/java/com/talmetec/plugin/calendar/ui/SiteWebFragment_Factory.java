/*
 * Builds SiteWebFragment objects for Dagger and sets their day service before returning them.
 * get() constructs through newInstance() and then uses SiteWebFragment_MembersInjector's static
 * setter, so the field write lives in one place.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SiteWebFragment_Factory implements Factory<SiteWebFragment> {
  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private SiteWebFragment_Factory(Provider<CalendarDayService> calendarDayServiceProvider) {
    this.calendarDayServiceProvider = calendarDayServiceProvider;
  }

  @Override
  public SiteWebFragment get() {
    // Until the next line runs, the fragment's service field is unset; calling newInstance() alone
    // returns such an unfilled object.
    SiteWebFragment instance = newInstance();
    SiteWebFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    return instance;
  }

  public static SiteWebFragment_Factory create(
      Provider<CalendarDayService> calendarDayServiceProvider) {
    return new SiteWebFragment_Factory(calendarDayServiceProvider);
  }

  public static SiteWebFragment newInstance() {
    return new SiteWebFragment();
  }
}
