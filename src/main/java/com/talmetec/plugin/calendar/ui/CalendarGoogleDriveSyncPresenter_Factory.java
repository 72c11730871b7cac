/*
 * Creates CalendarGoogleDriveSyncPresenter instances. get constructs one with the no-argument
 * constructor, then fills eight fields through the static methods of
 * CalendarGoogleDriveSyncPresenter_MembersInjector: shared preferences, the day, month, pattern,
 * quarter, week and year services, and a sign-in client. The factory keeps the eight providers it
 * was created with and asks each of them once per get call. The presenter has all eight services
 * only after get returns.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarYearService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarGoogleDriveSyncPresenter_Factory implements Factory<CalendarGoogleDriveSyncPresenter> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  // Private, so the factory is obtained through create. All eight parameter types are distinct, so
  // passing arguments in the wrong order fails to compile rather than silently swapping two
  // fields.
  private CalendarGoogleDriveSyncPresenter_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.calendarMonthServiceProvider = calendarMonthServiceProvider;
    this.calendarPatternServiceProvider = calendarPatternServiceProvider;
    this.calendarQuarterServiceProvider = calendarQuarterServiceProvider;
    this.calendarWeekServiceProvider = calendarWeekServiceProvider;
    this.calendarYearServiceProvider = calendarYearServiceProvider;
    this.googleSignInClientProvider = googleSignInClientProvider;
  }

  @Override
  public CalendarGoogleDriveSyncPresenter get() {
    // Each call yields a fresh presenter, so two callers of get never share one through this
    // factory alone. The constructor runs before any field is set, so it must not use the injected
    // services.
    CalendarGoogleDriveSyncPresenter instance = newInstance();
    // Shared preferences are injected first and the sign-in client last. If any provider throws,
    // get stops at that point and the partly injected presenter is not returned.
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarYearService(instance, calendarYearServiceProvider.get());
    CalendarGoogleDriveSyncPresenter_MembersInjector.injectGoogleSignInClient(instance, googleSignInClientProvider.get());
    return instance;
  }

  public static CalendarGoogleDriveSyncPresenter_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    return new CalendarGoogleDriveSyncPresenter_Factory(sharedPreferencesProvider, calendarDayServiceProvider, calendarMonthServiceProvider, calendarPatternServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider, googleSignInClientProvider);
  }

  // Returns a presenter with none of the eight fields injected; only get fills them.
  public static CalendarGoogleDriveSyncPresenter newInstance() {
    return new CalendarGoogleDriveSyncPresenter();
  }
}
