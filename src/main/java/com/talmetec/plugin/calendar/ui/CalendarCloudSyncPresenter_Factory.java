/*
 * Builds CalendarCloudSyncPresenter objects for Dagger. The presenter is created with its
 * no-argument constructor and then receives six services through field writes: the CalendarService
 * from the nw package, and the day, month, quarter, week and year services from the fi package.
 * get() reads each stored provider once and passes the value to the matching static method of
 * CalendarCloudSyncPresenter_MembersInjector. Construction and injection therefore follow one
 * sequence whether the factory or the members injector is used.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;
import com.talmetec.plugin.calendar.nw.CalendarService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarCloudSyncPresenter_Factory implements Factory<CalendarCloudSyncPresenter> {
  private final Provider<CalendarService> calendarServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  /**
   * Private so that instances come only from create(). The six providers are kept as given and are
   * not read until get() runs.
   */
  private CalendarCloudSyncPresenter_Factory(
      Provider<CalendarService> calendarServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider) {
    this.calendarServiceProvider = calendarServiceProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarMonthServiceProvider = calendarMonthServiceProvider;
    this.calendarQuarterServiceProvider = calendarQuarterServiceProvider;
    this.calendarWeekServiceProvider = calendarWeekServiceProvider;
    this.calendarYearServiceProvider = calendarYearServiceProvider;
  }

  @Override
  public CalendarCloudSyncPresenter get() {
    // The constructor runs before any service is assigned, so code there sees none of the injected
    // values.
    CalendarCloudSyncPresenter instance = newInstance();
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarService(instance, calendarServiceProvider.get());
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    // The year service is written last, so anything in the presenter that needs all six services
    // must wait until get() returns.
    CalendarCloudSyncPresenter_MembersInjector.injectCalendarYearService(instance, calendarYearServiceProvider.get());
    return instance;
  }

  public static CalendarCloudSyncPresenter_Factory create(
      Provider<CalendarService> calendarServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider) {
    return new CalendarCloudSyncPresenter_Factory(calendarServiceProvider, calendarDayServiceProvider, calendarMonthServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider);
  }

  /**
   * Builds a bare presenter without injecting anything. Callers who use it directly must set the
   * six fields themselves.
   */
  public static CalendarCloudSyncPresenter newInstance() {
    return new CalendarCloudSyncPresenter();
  }
}
