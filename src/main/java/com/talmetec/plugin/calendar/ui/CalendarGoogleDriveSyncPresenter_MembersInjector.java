/*
 * Fills the eight dependency fields of a CalendarGoogleDriveSyncPresenter after it has been
 * constructed: shared preferences, the day, month, pattern, quarter, week and year calendar
 * services, and the Google sign-in client. create stores one Dagger Provider per dependency.
 * injectMembers then pulls a value from each provider and hands it to the matching static inject
 * method, which writes it straight into the presenter's field. Because those writes reach the
 * fields directly from this package, the presenter's fields must stay non-private. Each static
 * inject method can also be called on its own to set a single field.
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

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarGoogleDriveSyncPresenter_MembersInjector implements MembersInjector<CalendarGoogleDriveSyncPresenter> {
  // Each provider field is final and set once in the constructor. Nothing here checks for null, so
  // a null provider only fails, with a NullPointerException, when injectMembers calls get on it.
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<CalendarMonthService> calendarMonthServiceProvider;

  private final Provider<CalendarPatternService> calendarPatternServiceProvider;

  private final Provider<CalendarQuarterService> calendarQuarterServiceProvider;

  private final Provider<CalendarWeekService> calendarWeekServiceProvider;

  private final Provider<CalendarYearService> calendarYearServiceProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  // Private, so instances come only through create. It stores the eight providers without calling
  // them, so no dependency is resolved until injectMembers runs.
  private CalendarGoogleDriveSyncPresenter_MembersInjector(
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

  // Resolves all eight dependencies on every call by invoking get on each provider in the order
  // listed, then assigns the results. Calling it again on the same presenter overwrites each field
  // with whatever the providers return that time. If one provider throws, the fields set before it
  // keep their new values and the rest keep their old ones.
  @Override
  public void injectMembers(CalendarGoogleDriveSyncPresenter instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectCalendarMonthService(instance, calendarMonthServiceProvider.get());
    injectCalendarPatternService(instance, calendarPatternServiceProvider.get());
    injectCalendarQuarterService(instance, calendarQuarterServiceProvider.get());
    injectCalendarWeekService(instance, calendarWeekServiceProvider.get());
    injectCalendarYearService(instance, calendarYearServiceProvider.get());
    injectGoogleSignInClient(instance, googleSignInClientProvider.get());
  }

  // The parameter order must match the constructor exactly, because each argument is passed
  // through unchanged.
  public static MembersInjector<CalendarGoogleDriveSyncPresenter> create(
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<CalendarMonthService> calendarMonthServiceProvider,
      Provider<CalendarPatternService> calendarPatternServiceProvider,
      Provider<CalendarQuarterService> calendarQuarterServiceProvider,
      Provider<CalendarWeekService> calendarWeekServiceProvider,
      Provider<CalendarYearService> calendarYearServiceProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider) {
    return new CalendarGoogleDriveSyncPresenter_MembersInjector(sharedPreferencesProvider, calendarDayServiceProvider, calendarMonthServiceProvider, calendarPatternServiceProvider, calendarQuarterServiceProvider, calendarWeekServiceProvider, calendarYearServiceProvider, googleSignInClientProvider);
  }

  // Each static inject method is a single plain field write with no check, so a null value is
  // stored as null and a later call replaces the earlier value.
  public static void injectSharedPreferences(CalendarGoogleDriveSyncPresenter instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectCalendarDayService(CalendarGoogleDriveSyncPresenter instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectCalendarMonthService(CalendarGoogleDriveSyncPresenter instance,
      CalendarMonthService calendarMonthService) {
    instance.calendarMonthService = calendarMonthService;
  }

  public static void injectCalendarPatternService(CalendarGoogleDriveSyncPresenter instance,
      CalendarPatternService calendarPatternService) {
    instance.calendarPatternService = calendarPatternService;
  }

  public static void injectCalendarQuarterService(CalendarGoogleDriveSyncPresenter instance,
      CalendarQuarterService calendarQuarterService) {
    instance.calendarQuarterService = calendarQuarterService;
  }

  public static void injectCalendarWeekService(CalendarGoogleDriveSyncPresenter instance,
      CalendarWeekService calendarWeekService) {
    instance.calendarWeekService = calendarWeekService;
  }

  public static void injectCalendarYearService(CalendarGoogleDriveSyncPresenter instance,
      CalendarYearService calendarYearService) {
    instance.calendarYearService = calendarYearService;
  }

  // Runs last in injectMembers, so by the time it is reached every other field on the presenter
  // has already been assigned.
  public static void injectGoogleSignInClient(CalendarGoogleDriveSyncPresenter instance,
      GoogleSignInClient googleSignInClient) {
    instance.googleSignInClient = googleSignInClient;
  }
}
