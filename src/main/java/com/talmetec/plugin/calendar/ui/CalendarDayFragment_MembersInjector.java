/*
 * Fills the dependency fields of a CalendarDayFragment that already exists, using Dagger's
 * MembersInjector contract. create stores eleven providers through the private constructor.
 * injectMembers takes one value from each provider and writes it into the fragment. The first four
 * go through SurfaceFragment_MembersInjector, for fields the fragment takes from that class, and
 * the other seven go through this class's own static inject methods. Those static methods only
 * assign a field, so other code in the package can set a single dependency without a provider.
 * Nothing here creates the fragment, so the caller must pass an existing instance.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;
import com.talmetec.ot.StrokeClipboard;
import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.ot.CalendarUtils;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.nw.LedgerChatService;
import com.talmetec.ui.plugin.SurfaceFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CalendarDayFragment_MembersInjector implements MembersInjector<CalendarDayFragment> {
  // Supplies the FirebaseAnalytics that injectMembers hands to SurfaceFragment_MembersInjector. It
  // is kept apart from firebaseAnalyticsProvider below; the two are separate providers and may be
  // bound to different instances.
  private final Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<StrokeClipboard> strokeClipboardProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<CalendarDayPresenter> presenterProvider;

  private final Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider;

  private final Provider<CalendarUtils> utilsProvider;

  private final Provider<CalendarDayService> calendarDayServiceProvider;

  private final Provider<LedgerChatService> chatServiceProvider;

  private final Provider<LedgerCorpusService> corpusServiceProvider;

  // Private, so instances come only through create. Arguments are matched by position, and the two
  // FirebaseAnalytics parameters share a type, so swapping them still compiles but puts each value
  // in the other's field.
  private CalendarDayFragment_MembersInjector(Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarDayPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    this.privateFirebaseAnalyticsProvider = privateFirebaseAnalyticsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.moshiProvider = moshiProvider;
    this.strokeClipboardProvider = strokeClipboardProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.presenterProvider = presenterProvider;
    this.syncPresenterProvider = syncPresenterProvider;
    this.utilsProvider = utilsProvider;
    this.calendarDayServiceProvider = calendarDayServiceProvider;
    this.chatServiceProvider = chatServiceProvider;
    this.corpusServiceProvider = corpusServiceProvider;
  }

  public static MembersInjector<CalendarDayFragment> create(
      Provider<FirebaseAnalytics> privateFirebaseAnalyticsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Moshi> moshiProvider,
      Provider<StrokeClipboard> strokeClipboardProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<CalendarDayPresenter> presenterProvider,
      Provider<CalendarGoogleDriveSyncPresenter> syncPresenterProvider,
      Provider<CalendarUtils> utilsProvider,
      Provider<CalendarDayService> calendarDayServiceProvider,
      Provider<LedgerChatService> chatServiceProvider,
      Provider<LedgerCorpusService> corpusServiceProvider) {
    return new CalendarDayFragment_MembersInjector(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider, calendarDayServiceProvider, chatServiceProvider, corpusServiceProvider);
  }

  @Override
  public void injectMembers(CalendarDayFragment instance) {
    // The four SurfaceFragment_MembersInjector calls run first, so the fields from that class are
    // set before the fragment's own. Each provider's get is called once per injectMembers call, so
    // injecting the same fragment twice asks every provider again and overwrites all eleven
    // fields.
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    // From here on, values are written straight onto the fragment by this class. firebaseAnalytics
    // receives the value of firebaseAnalyticsProvider, not privateFirebaseAnalyticsProvider.
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectSyncPresenter(instance, syncPresenterProvider.get());
    injectUtils(instance, utilsProvider.get());
    injectCalendarDayService(instance, calendarDayServiceProvider.get());
    injectChatService(instance, chatServiceProvider.get());
    injectCorpusService(instance, corpusServiceProvider.get());
  }

  // Assigns the field directly, so firebaseAnalytics must be visible to this package. Nothing
  // checks the value, so passing null leaves the field null; the six inject methods below follow
  // the same rule.
  public static void injectFirebaseAnalytics(CalendarDayFragment instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectPresenter(CalendarDayFragment instance,
      CalendarDayPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSyncPresenter(CalendarDayFragment instance,
      CalendarGoogleDriveSyncPresenter syncPresenter) {
    instance.syncPresenter = syncPresenter;
  }

  public static void injectUtils(CalendarDayFragment instance, CalendarUtils utils) {
    instance.utils = utils;
  }

  public static void injectCalendarDayService(CalendarDayFragment instance,
      CalendarDayService calendarDayService) {
    instance.calendarDayService = calendarDayService;
  }

  public static void injectChatService(CalendarDayFragment instance,
      LedgerChatService chatService) {
    instance.chatService = chatService;
  }

  public static void injectCorpusService(CalendarDayFragment instance,
      LedgerCorpusService corpusService) {
    instance.corpusService = corpusService;
  }
}
