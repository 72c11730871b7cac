/*
 * Writes six service fields into an existing CalendarCloudSyncPresenter: calendarService plus the
 * day, month, quarter, week and year services. The object stores one provider per field, and
 * injectMembers reads each provider once and forwards the value to a public static setter.
 * CalendarCloudSyncPresenter_Factory calls those same setters directly after constructing a
 * presenter, so the two classes share one definition of which fields are injected and in what
 * order.
 */
package com.talmetec.plugin.calendar.ui;

import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;
import com.talmetec.plugin.calendar.nw.CalendarService;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class CalendarCloudSyncPresenter_MembersInjector implements MembersInjector<CalendarCloudSyncPresenter> {
  private final Provider<CalendarService> calendarServiceProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  /**
   * Reachable only through create(). The providers are stored without being read, so building this
   * injector does not ask for any service.
   */
  private CalendarCloudSyncPresenter_MembersInjector(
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
  public void injectMembers(CalendarCloudSyncPresenter instance) {
    // Order follows the field declarations: the network CalendarService first, then day, month,
    // quarter, week and year. Each provider is asked once per call, so calling injectMembers twice
    // overwrites every field with whatever the providers return the second time.
    injectCalendarService(instance, calendarServiceProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    injectCalendarYearService(instance, calendarYearServiceProvider.get());
  }

  public static MembersInjector<CalendarCloudSyncPresenter> create(
      Provider<CalendarService> calendarServiceProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider) {
    return new CalendarCloudSyncPresenter_MembersInjector(calendarServiceProvider, calendarDayServiceProvider, calendarMonthServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider);
  }

  /**
   * Each setter is a plain assignment with no null check. A null service is stored as is, and a
   * null instance throws NullPointerException.
   */
  public static void injectCalendarService(CalendarCloudSyncPresenter instance,
      CalendarService calendarService) {
    // Direct access requires the presenter's field to be visible to this package, so making it
    // private would break this class.
    instance.calendarService = calendarService;
  }

  public static void injectCalendarDayService(CalendarCloudSyncPresenter instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarMonthService(CalendarCloudSyncPresenter instance,
      CalendarMonthService calendarMonthService) {
    instance.calendarMonthService = calendarMonthService;
  }

  public static void injectCalendarQuarterService(CalendarCloudSyncPresenter instance,
      CalendarQuarterService calendarQuarterService) {
    instance.calendarQuarterService = calendarQuarterService;
  }

  public static void injectCalendarWeekService(CalendarCloudSyncPresenter instance,
      CalendarWeekService calendarWeekService) {
    instance.calendarWeekService = calendarWeekService;
  }

  /**
   * This is the last of the six setters. None of them depends on another, so callers may invoke
   * them individually in any order.
   */
  public static void injectCalendarYearService(CalendarCloudSyncPresenter instance,
      CalendarYearService calendarYearService) {
    instance.calendarYearService = calendarYearService;
  }
}
