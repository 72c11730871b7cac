/*
 * Builds CalendarDayFragment objects for Dagger in two layers. get() constructs the fragment with
 * its no-argument constructor, then fills the four fields it inherits from its SurfaceFragment
 * base through SurfaceFragment_MembersInjector, then its own seven fields through
 * CalendarDayFragment_MembersInjector. The eleven providers passed to create() are stored without
 * being read, and each get() asks every one of them once, in the order listed in the constructor.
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

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CalendarDayFragment_Factory implements Factory<CalendarDayFragment> {
  /**
   * Feeds the base-class analytics field. A second FirebaseAnalytics provider below feeds the
   * fragment's own firebaseAnalytics field. The two providers are stored and read independently,
   * so the two fields may receive the same object or different ones, depending on the bindings.
   */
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

  /**
   * Base-class providers come first in the argument order and fragment providers after. Because
   * privateFirebaseAnalyticsProvider and firebaseAnalyticsProvider have the same type, swapping
   * them at a call site would still compile but would fill the wrong fields.
   */
  private CalendarDayFragment_Factory(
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

  @Override
  public CalendarDayFragment get() {
    CalendarDayFragment instance = newInstance();
    // Base-class fields are written before the fragment's own, so when the later setters run, the
    // inherited analytics, preferences, Moshi and clipboard references are already in place.
    SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, privateFirebaseAnalyticsProvider.get());
    SurfaceFragment_MembersInjector.injectSharedPreferences(instance, sharedPreferencesProvider.get());
    SurfaceFragment_MembersInjector.injectMoshi(instance, moshiProvider.get());
    SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, strokeClipboardProvider.get());
    // From here on, the values go into fields declared for CalendarDayFragment: analytics, the day
    // presenter, the Google Drive sync presenter, CalendarUtils, the day service, and the chat and
    // corpus services.
    CalendarDayFragment_MembersInjector.injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    CalendarDayFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    CalendarDayFragment_MembersInjector.injectSyncPresenter(instance, syncPresenterProvider.get());
    CalendarDayFragment_MembersInjector.injectUtils(instance, utilsProvider.get());
    CalendarDayFragment_MembersInjector.injectCalendarDayService(instance, calendarDayServiceProvider.get());
    CalendarDayFragment_MembersInjector.injectChatService(instance, chatServiceProvider.get());
    CalendarDayFragment_MembersInjector.injectCorpusService(instance, corpusServiceProvider.get());
    // The fragment is returned only after all eleven writes. If a provider throws, the half-filled
    // object is dropped along with the local reference.
    return instance;
  }

  public static CalendarDayFragment_Factory create(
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
    return new CalendarDayFragment_Factory(privateFirebaseAnalyticsProvider, sharedPreferencesProvider, moshiProvider, strokeClipboardProvider, firebaseAnalyticsProvider, presenterProvider, syncPresenterProvider, utilsProvider, calendarDayServiceProvider, chatServiceProvider, corpusServiceProvider);
  }

  /**
   * Returns a fragment with none of the eleven fields set; get() starts from this object.
   */
  public static CalendarDayFragment newInstance() {
    return new CalendarDayFragment();
  }
}
