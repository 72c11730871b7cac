/*
 * Builds the app's dependency graph as nested component classes. The outer builder needs an
 * application context module; SingletonCImpl makes the retained-activity builder, which makes
 * ActivityCImpl, whose fragment builder makes FragmentCImpl with a reference back to that activity
 * component. Binding methods live on ActivityCImpl, and FragmentCImpl's inject methods call them
 * to fill each fragment's fields. Only the worker factory is cached; no other method here keeps
 * its result, so each call goes back to a factory or module.
 */
package com.talmetec.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.moshi.Moshi;
import com.talmetec.di.CredentialServiceModule;
import com.talmetec.di.FirebaseAnalyticsModule;
import com.talmetec.di.GoogleDriveModule;
import com.talmetec.di.MainSharedPreferencesModule;
import com.talmetec.di.NetworkModule;
import com.talmetec.di.WorkerModule;
import com.talmetec.nw.CredentialService;
import com.talmetec.ot.StrokeClipboard;
import com.talmetec.ot.StrokeClipboard_Factory;
import com.talmetec.plugin.about.ui.AboutFragment;
import com.talmetec.plugin.about.ui.AboutFragment_MembersInjector;
import com.talmetec.plugin.about.ui.AboutPresenter;
import com.talmetec.plugin.about.ui.AboutPresenter_Factory;
import com.talmetec.plugin.calendar.CalendarModule;
import com.talmetec.plugin.calendar.di.CalendarServiceModule_ProvideCalendarServiceFactory;
import com.talmetec.plugin.calendar.fi.CalendarDayService;
import com.talmetec.plugin.calendar.fi.CalendarDayService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarDayService_MembersInjector;
import com.talmetec.plugin.calendar.fi.CalendarEventsService;
import com.talmetec.plugin.calendar.fi.CalendarEventsService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarMonthService;
import com.talmetec.plugin.calendar.fi.CalendarMonthService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarMonthService_MembersInjector;
import com.talmetec.plugin.calendar.fi.CalendarPatternService;
import com.talmetec.plugin.calendar.fi.CalendarPatternService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarPatternService_MembersInjector;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarQuarterService_MembersInjector;
import com.talmetec.plugin.calendar.fi.CalendarWeekService;
import com.talmetec.plugin.calendar.fi.CalendarWeekService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarWeekService_MembersInjector;
import com.talmetec.plugin.calendar.fi.CalendarYearService;
import com.talmetec.plugin.calendar.fi.CalendarYearService_Factory;
import com.talmetec.plugin.calendar.fi.CalendarYearService_MembersInjector;
import com.talmetec.plugin.calendar.nw.CalendarService;
import com.talmetec.plugin.calendar.ot.CalendarUtils;
import com.talmetec.plugin.calendar.ot.CalendarUtils_Factory;
import com.talmetec.plugin.calendar.ot.CalendarUtils_MembersInjector;
import com.talmetec.plugin.calendar.ui.BlueskyFragment;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncFragment;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncPresenter;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarDayFragment;
import com.talmetec.plugin.calendar.ui.CalendarDayFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarDayPresenter;
import com.talmetec.plugin.calendar.ui.CalendarDayPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarDayPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncFragment;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncPresenter;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarMonthFragment;
import com.talmetec.plugin.calendar.ui.CalendarMonthFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarMonthPresenter;
import com.talmetec.plugin.calendar.ui.CalendarMonthPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarMonthPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarQuarterFragment;
import com.talmetec.plugin.calendar.ui.CalendarQuarterFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarQuarterPresenter;
import com.talmetec.plugin.calendar.ui.CalendarQuarterPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarQuarterPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment;
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarSettingsPresenter;
import com.talmetec.plugin.calendar.ui.CalendarSettingsPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarSettingsPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarWeekFragment;
import com.talmetec.plugin.calendar.ui.CalendarWeekFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarWeekPresenter;
import com.talmetec.plugin.calendar.ui.CalendarWeekPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarWeekPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarYearFragment;
import com.talmetec.plugin.calendar.ui.CalendarYearFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.CalendarYearPresenter;
import com.talmetec.plugin.calendar.ui.CalendarYearPresenter_Factory;
import com.talmetec.plugin.calendar.ui.CalendarYearPresenter_MembersInjector;
import com.talmetec.plugin.calendar.ui.CorrespondenceFragment;
import com.talmetec.plugin.calendar.ui.CorrespondenceFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.LedgerItemsFragment;
import com.talmetec.plugin.calendar.ui.LedgerItemsFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.LedgerMapFragment;
import com.talmetec.plugin.calendar.ui.LedgerMapFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.LedgerRhizomeFragment;
import com.talmetec.plugin.calendar.ui.MessagesFragment;
import com.talmetec.plugin.calendar.ui.MissedRhizomesFragment;
import com.talmetec.plugin.calendar.ui.MissedRhizomesFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.NotesTagsFragment;
import com.talmetec.plugin.calendar.ui.NotesTagsFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.PostsBrowserFragment;
import com.talmetec.plugin.calendar.ui.PostsBrowserFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.PublishFragment;
import com.talmetec.plugin.calendar.ui.QuickWinsFragment;
import com.talmetec.plugin.calendar.ui.QuickWinsFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.ReadingLogFragment;
import com.talmetec.plugin.calendar.ui.ReadingLogFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.RolodexFragment;
import com.talmetec.plugin.calendar.ui.RolodexFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.RosterFragment;
import com.talmetec.plugin.calendar.ui.RosterFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.SiteBoardsFragment;
import com.talmetec.plugin.calendar.ui.SiteWebFragment;
import com.talmetec.plugin.calendar.ui.SiteWebFragment_MembersInjector;
import com.talmetec.plugin.calendar.ui.YearInLedgerFragment;
import com.talmetec.plugin.calendar.ui.YearInLedgerFragment_MembersInjector;
import com.talmetec.plugin.chat.fi.LedgerCorpusService;
import com.talmetec.plugin.chat.fi.LedgerCorpusService_Factory;
import com.talmetec.plugin.chat.nw.LedgerChatService;
import com.talmetec.plugin.chat.nw.LedgerChatService_Factory;
import com.talmetec.plugin.chat.ui.LedgerChatFragment;
import com.talmetec.plugin.chat.ui.LedgerChatFragment_MembersInjector;
import com.talmetec.plugin.cloud.di.PurchaseServiceModule_ProvidePurchaseServiceFactory;
import com.talmetec.plugin.cloud.nw.PurchaseService;
import com.talmetec.plugin.cloud.ui.CloudFragment;
import com.talmetec.plugin.cloud.ui.CloudFragment_MembersInjector;
import com.talmetec.plugin.cloud.ui.CloudPresenter;
import com.talmetec.plugin.cloud.ui.CloudPresenter_Factory;
import com.talmetec.plugin.cloud.ui.CloudPresenter_MembersInjector;
import com.talmetec.plugin.dashboard.di.DashboardServiceModule_ProvideDashboardServiceFactory;
import com.talmetec.plugin.dashboard.nw.DashboardService;
import com.talmetec.plugin.dashboard.ui.DashboardFragment;
import com.talmetec.plugin.dashboard.ui.DashboardFragment_MembersInjector;
import com.talmetec.plugin.dashboard.ui.DashboardPresenter;
import com.talmetec.plugin.dashboard.ui.DashboardPresenter_Factory;
import com.talmetec.plugin.dashboard.ui.DashboardPresenter_MembersInjector;
import com.talmetec.plugin.feeds.nw.MinifluxClient;
import com.talmetec.plugin.feeds.nw.MinifluxClient_Factory;
import com.talmetec.plugin.feeds.ui.FeedArticleFragment;
import com.talmetec.plugin.feeds.ui.FeedArticleFragment_MembersInjector;
import com.talmetec.plugin.feeds.ui.FeedsFragment;
import com.talmetec.plugin.feeds.ui.FeedsFragment_MembersInjector;
import com.talmetec.plugin.mail.ui.MailComposeFragment;
import com.talmetec.plugin.reader.ui.BookshelfFragment;
import com.talmetec.plugin.reader.ui.BookshelfFragment_MembersInjector;
import com.talmetec.plugin.reader.ui.ReaderFragment;
import com.talmetec.plugin.reader.ui.ReaderFragment_MembersInjector;
import com.talmetec.plugin.textnotes.ui.TextNotesFragment;
import com.talmetec.plugin.textnotes.ui.TextNotesFragment_MembersInjector;
import com.talmetec.ui.main.MainActivity;
import com.talmetec.ui.main.MainActivity_MembersInjector;
import com.talmetec.ui.plugin.SurfaceFragment_MembersInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The object graph, written by hand in the form Dagger generates from
 * {@link BaseApplication_HiltComponents}: SingletonC holds the application's singletons;
 * ActivityRetainedC, ActivityC and FragmentC are built per activity and fragment from their parent,
 * and ServiceC, ViewModelC, ViewC and ViewWithFragmentC likewise, though no service, view model or
 * view of the app takes injections.
 * Each request of an unscoped type makes a new instance through the type's committed factory and
 * members injector; the modules installed in ActivityC supply the rest.
 */
public final class DaggerBaseApplication_HiltComponents_SingletonC {
  /**
   * Only builder() creates components; the outer class itself is never made.
   */
  private DaggerBaseApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder, and components built from separate builders share nothing,
   * not even the cached worker factory.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * The only seed the graph needs; checkNotNull rejects a null module with a
     * NullPointerException at the setter.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public BaseApplication_HiltComponents.SingletonC build() {
      // checkBuilderRequirement throws IllegalStateException when the setter was never called, so
      // a component never exists without an application context.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * The root: it keeps the application context module, which ActivityCImpl reaches through its
   * singletonCImpl reference, and the one cached binding.
   */
  private static final class SingletonCImpl extends BaseApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    /**
     * DoubleCheck runs WorkerModule.provideWorkerFactory on the first get only, under a lock, and
     * returns that same factory afterwards; the wrapper exists from construction, but the factory
     * is not made until injection asks for it.
     */
    private final Provider<HiltWorkerFactory> provideWorkerFactoryProvider =
        DoubleCheck.provider(() -> WorkerModule.INSTANCE.provideWorkerFactory());

    SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
    }

    @Override
    public void injectBaseApplication(BaseApplication instance) {
      // The root's only member injection; because it reads the cached provider, injecting the
      // application again hands over the same factory.
      BaseApplication_MembersInjector.injectWorkerFactory(instance, provideWorkerFactoryProvider.get());
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new retained-activity builder per call, each pointing at this same root.
      return new ActivityRetainedCBuilder(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // This builder gets no parent reference, so a service component reaches none of the root's
      // bindings.
      return new ServiceCBuilder();
    }
  }

  private static final class ServiceCBuilder implements BaseApplication_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponent build() {
      // The service must be set before build, yet it is not passed to ServiceCImpl, which has no
      // members.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl();
    }
  }

  private static final class ServiceCImpl extends BaseApplication_HiltComponents.ServiceC {
  }

  /**
   * Needs no seed: build can be called at once and each call gives a new ActivityRetainedCImpl
   * over the same root.
   */
  private static final class ActivityRetainedCBuilder implements BaseApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedComponent build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Holds only the root reference and hands out activity component builders; it keeps no objects
   * of its own.
   */
  private static final class ActivityRetainedCImpl extends BaseApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Activity components are built from the root directly; the retained component does not pass
      // itself down, so activities see nothing from it.
      return new ActivityCBuilder(singletonCImpl);
    }
  }

  /**
   * Builds ViewModelCImpl with no seed and no parent; ActivityCImpl hands this builder out.
   */
  private static final class ViewModelCBuilder implements BaseApplication_HiltComponents.ViewModelC.Builder {
    @Override
    public ViewModelComponent build() {
      return new ViewModelCImpl();
    }
  }

  private static final class ViewModelCImpl extends BaseApplication_HiltComponents.ViewModelC {
  }

  private static final class ActivityCBuilder implements BaseApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Activity activity;

    ActivityCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // checkNotNull rejects a null activity here, and build rejects a builder whose activity was
      // never set.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponent build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activity);
    }
  }

  /**
   * Every binding method of the graph lives here. Methods named new... construct through a
   * _Factory and then inject members; methods named provide... call a module on each use. Nothing
   * is cached, so two fields of one fragment get separate results unless the module itself returns
   * a shared object.
   */
  private static final class ActivityCImpl extends BaseApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    final Activity activity;

    ActivityCImpl(SingletonCImpl singletonCImpl, Activity activity) {
      this.singletonCImpl = singletonCImpl;
      this.activity = activity;
    }

    /**
     * The application context from the root's module; every binding here that takes a Context
     * starts from it, never from the activity field.
     */
    Context appContext() {
      return singletonCImpl.applicationContextModule.getApplicationContext();
    }

    AboutPresenter newAboutPresenter() {
      AboutPresenter instance = AboutPresenter_Factory.newInstance();
      return instance;
    }

    /**
     * Six fields: the network calendar service and the day, month, quarter, week and year
     * services. One build calls provideRetrofit once and provideMoshi six times, five for the
     * services and one inside Retrofit.
     */
    CalendarCloudSyncPresenter newCalendarCloudSyncPresenter() {
      CalendarCloudSyncPresenter instance = CalendarCloudSyncPresenter_Factory.newInstance();
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarService(instance, provideCalendarService());
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarDayService(instance, newCalendarDayService());
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarMonthService(instance, newCalendarMonthService());
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarQuarterService(instance, newCalendarQuarterService());
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarWeekService(instance, newCalendarWeekService());
      CalendarCloudSyncPresenter_MembersInjector.injectCalendarYearService(instance, newCalendarYearService());
      return instance;
    }

    /**
     * The day presenter gets its own day, pattern and events services; the events service takes no
     * members.
     */
    CalendarDayPresenter newCalendarDayPresenter() {
      CalendarDayPresenter instance = CalendarDayPresenter_Factory.newInstance();
      CalendarDayPresenter_MembersInjector.injectCalendarDayService(instance, newCalendarDayService());
      CalendarDayPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      CalendarDayPresenter_MembersInjector.injectCalendarEventsService(instance, newCalendarEventsService());
      return instance;
    }

    /**
     * Each day service gets Moshi and the context from provideContext; every caller gets a
     * separate one, so MainActivity and each fragment hold different day services.
     */
    CalendarDayService newCalendarDayService() {
      CalendarDayService instance = CalendarDayService_Factory.newInstance();
      CalendarDayService_MembersInjector.injectMoshi(instance, provideMoshi());
      CalendarDayService_MembersInjector.injectAppContext(instance, provideContext());
      return instance;
    }

    CalendarEventsService newCalendarEventsService() {
      CalendarEventsService instance = CalendarEventsService_Factory.newInstance();
      return instance;
    }

    /**
     * The widest binding: preferences, six calendar services in the order day, month, pattern,
     * quarter, week, year, then a sign-in client. Each use builds all eight again, and each of the
     * five calendar surface fragments requests one.
     */
    CalendarGoogleDriveSyncPresenter newCalendarGoogleDriveSyncPresenter() {
      CalendarGoogleDriveSyncPresenter instance = CalendarGoogleDriveSyncPresenter_Factory.newInstance();
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectSharedPreferences(instance, provideSharedPreferences());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarDayService(instance, newCalendarDayService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarMonthService(instance, newCalendarMonthService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarQuarterService(instance, newCalendarQuarterService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarWeekService(instance, newCalendarWeekService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectCalendarYearService(instance, newCalendarYearService());
      CalendarGoogleDriveSyncPresenter_MembersInjector.injectGoogleSignInClient(instance, provideGoogleSignInClient());
      return instance;
    }

    CalendarMonthPresenter newCalendarMonthPresenter() {
      CalendarMonthPresenter instance = CalendarMonthPresenter_Factory.newInstance();
      CalendarMonthPresenter_MembersInjector.injectCalendarMonthService(instance, newCalendarMonthService());
      CalendarMonthPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      return instance;
    }

    /**
     * Month, pattern, quarter, week and year services share this shape: a factory instance with
     * only Moshi injected, and unlike the day service no context.
     */
    CalendarMonthService newCalendarMonthService() {
      CalendarMonthService instance = CalendarMonthService_Factory.newInstance();
      CalendarMonthService_MembersInjector.injectMoshi(instance, provideMoshi());
      return instance;
    }

    CalendarPatternService newCalendarPatternService() {
      CalendarPatternService instance = CalendarPatternService_Factory.newInstance();
      CalendarPatternService_MembersInjector.injectMoshi(instance, provideMoshi());
      return instance;
    }

    CalendarQuarterPresenter newCalendarQuarterPresenter() {
      CalendarQuarterPresenter instance = CalendarQuarterPresenter_Factory.newInstance();
      CalendarQuarterPresenter_MembersInjector.injectCalendarQuarterService(instance, newCalendarQuarterService());
      CalendarQuarterPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      return instance;
    }

    CalendarQuarterService newCalendarQuarterService() {
      CalendarQuarterService instance = CalendarQuarterService_Factory.newInstance();
      CalendarQuarterService_MembersInjector.injectMoshi(instance, provideMoshi());
      return instance;
    }

    /**
     * The network calendar service wraps a Retrofit made on the spot by provideRetrofit, which
     * itself calls three more providers.
     */
    CalendarService provideCalendarService() {
      return CalendarServiceModule_ProvideCalendarServiceFactory.provideCalendarService(provideRetrofit());
    }

    /**
     * Fields in the order day, month, quarter, week, year, pattern; one build makes six Moshi
     * requests.
     */
    CalendarSettingsPresenter newCalendarSettingsPresenter() {
      CalendarSettingsPresenter instance = CalendarSettingsPresenter_Factory.newInstance();
      CalendarSettingsPresenter_MembersInjector.injectCalendarDayService(instance, newCalendarDayService());
      CalendarSettingsPresenter_MembersInjector.injectCalendarMonthService(instance, newCalendarMonthService());
      CalendarSettingsPresenter_MembersInjector.injectCalendarQuarterService(instance, newCalendarQuarterService());
      CalendarSettingsPresenter_MembersInjector.injectCalendarWeekService(instance, newCalendarWeekService());
      CalendarSettingsPresenter_MembersInjector.injectCalendarYearService(instance, newCalendarYearService());
      CalendarSettingsPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      return instance;
    }

    /**
     * CalendarUtils gets only preferences; each calendar surface fragment receives its own
     * instance.
     */
    CalendarUtils newCalendarUtils() {
      CalendarUtils instance = CalendarUtils_Factory.newInstance();
      CalendarUtils_MembersInjector.injectSharedPreferences(instance, provideSharedPreferences());
      return instance;
    }

    CalendarWeekPresenter newCalendarWeekPresenter() {
      CalendarWeekPresenter instance = CalendarWeekPresenter_Factory.newInstance();
      CalendarWeekPresenter_MembersInjector.injectCalendarWeekService(instance, newCalendarWeekService());
      CalendarWeekPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      return instance;
    }

    CalendarWeekService newCalendarWeekService() {
      CalendarWeekService instance = CalendarWeekService_Factory.newInstance();
      CalendarWeekService_MembersInjector.injectMoshi(instance, provideMoshi());
      return instance;
    }

    CalendarYearPresenter newCalendarYearPresenter() {
      CalendarYearPresenter instance = CalendarYearPresenter_Factory.newInstance();
      CalendarYearPresenter_MembersInjector.injectCalendarYearService(instance, newCalendarYearService());
      CalendarYearPresenter_MembersInjector.injectCalendarPatternService(instance, newCalendarPatternService());
      return instance;
    }

    CalendarYearService newCalendarYearService() {
      CalendarYearService instance = CalendarYearService_Factory.newInstance();
      CalendarYearService_MembersInjector.injectMoshi(instance, provideMoshi());
      return instance;
    }

    /**
     * Both services come from provideRetrofit, so one presenter build makes two Retrofit requests,
     * each with its own OkHttpClient, Moshi and preferences calls.
     */
    CloudPresenter newCloudPresenter() {
      CloudPresenter instance = CloudPresenter_Factory.newInstance();
      CloudPresenter_MembersInjector.injectCredentialService(instance, provideCredentialService());
      CloudPresenter_MembersInjector.injectPurchaseService(instance, providePurchaseService());
      return instance;
    }

    /**
     * The calendar classes' Context binding: CalendarModule receives the application context, not
     * the activity.
     */
    Context provideContext() {
      return CalendarModule.INSTANCE.provideContext(appContext());
    }

    /**
     * Credential, dashboard, purchase and calendar network services follow one shape: a module
     * method given a fresh Retrofit from provideRetrofit.
     */
    CredentialService provideCredentialService() {
      return CredentialServiceModule.INSTANCE.provideCredentialService(provideRetrofit());
    }

    DashboardPresenter newDashboardPresenter() {
      DashboardPresenter instance = DashboardPresenter_Factory.newInstance();
      DashboardPresenter_MembersInjector.injectDashboardService(instance, provideDashboardService());
      return instance;
    }

    DashboardService provideDashboardService() {
      return DashboardServiceModule_ProvideDashboardServiceFactory.provideDashboardService(provideRetrofit());
    }

    /**
     * Analytics and the sign-in client below are built from the application context only, so
     * neither depends on which activity is alive.
     */
    FirebaseAnalytics provideFirebaseAnalytics() {
      return FirebaseAnalyticsModule.INSTANCE.provideFirebaseAnalytics(appContext());
    }

    GoogleSignInClient provideGoogleSignInClient() {
      return GoogleDriveModule.INSTANCE.provideGoogleSignInClient(appContext());
    }

    LedgerChatService newLedgerChatService() {
      LedgerChatService instance = LedgerChatService_Factory.newInstance();
      return instance;
    }

    /**
     * The only class here built through constructor arguments: its factory takes a new day service
     * and the context, in that order, instead of having members injected afterwards.
     */
    LedgerCorpusService newLedgerCorpusService() {
      LedgerCorpusService instance = LedgerCorpusService_Factory.newInstance(newCalendarDayService(), provideContext());
      return instance;
    }

    MinifluxClient newMinifluxClient() {
      MinifluxClient instance = MinifluxClient_Factory.newInstance();
      return instance;
    }

    Moshi provideMoshi() {
      return NetworkModule.INSTANCE.provideMoshi();
    }

    OkHttpClient provideOkHttpClient() {
      return NetworkModule.INSTANCE.provideOkHttpClient();
    }

    PurchaseService providePurchaseService() {
      return PurchaseServiceModule_ProvidePurchaseServiceFactory.providePurchaseService(provideRetrofit());
    }

    /**
     * Client, Moshi and preferences are evaluated again on each call, in that order, so one
     * Retrofit request costs three more provider calls.
     */
    Retrofit provideRetrofit() {
      return NetworkModule.INSTANCE.provideRetrofit(provideOkHttpClient(), provideMoshi(), provideSharedPreferences());
    }

    SharedPreferences provideSharedPreferences() {
      return MainSharedPreferencesModule.INSTANCE.provideSharedPreferences(appContext());
    }

    /**
     * Chat service, MinifluxClient and the stroke clipboard take no members; each request still
     * calls its factory again rather than reusing an earlier instance.
     */
    StrokeClipboard newStrokeClipboard() {
      StrokeClipboard instance = StrokeClipboard_Factory.newInstance();
      return instance;
    }

    /**
     * MainActivity's four fields: analytics, preferences, the credential service, which costs one
     * Retrofit build, and a day service.
     */
    @Override
    public void injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectFirebaseAnalytics(instance, provideFirebaseAnalytics());
      MainActivity_MembersInjector.injectSharedPreferences(instance, provideSharedPreferences());
      MainActivity_MembersInjector.injectCredentialService(instance, provideCredentialService());
      MainActivity_MembersInjector.injectCalendarDayService(instance, newCalendarDayService());
    }

    /**
     * Lookups for code that has no injected fields; each call builds a new object, so a caller
     * that needs the same one twice must keep it.
     */
    @Override
    public LedgerChatService chatService() {
      return newLedgerChatService();
    }

    @Override
    public LedgerCorpusService corpusService() {
      return newLedgerCorpusService();
    }

    @Override
    public CalendarDayService calendarDayService() {
      return newCalendarDayService();
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component builder points at this activity component, so every fragment
      // binding below resolves through the methods above.
      return new FragmentCBuilder(this);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // The view and view model builders take no parent, and the components they build have no
      // bindings.
      return new ViewCBuilder();
    }

    @Override
    public ViewModelComponentBuilder viewModelComponentBuilder() {
      return new ViewModelCBuilder();
    }
  }

  private static final class ViewCBuilder implements BaseApplication_HiltComponents.ViewC.Builder {
    private View view;

    @Override
    public ViewCBuilder view(View view) {
      // The view is required before build but is not kept in ViewCImpl.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl();
    }
  }

  private static final class ViewCImpl extends BaseApplication_HiltComponents.ViewC {
  }

  private static final class FragmentCBuilder implements BaseApplication_HiltComponents.FragmentC.Builder {
    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    FragmentCBuilder(ActivityCImpl activityCImpl) {
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public FragmentComponent build() {
      // The fragment is required but dropped at build: FragmentCImpl keeps only the activity
      // component, so no object here is tied to one fragment.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(activityCImpl);
    }
  }

  /**
   * Its only member is the activity component; each inject method asks it for fresh instances
   * field by field, in the order written.
   */
  private static final class FragmentCImpl extends BaseApplication_HiltComponents.FragmentC {
    private final ActivityCImpl activityCImpl;

    FragmentCImpl(ActivityCImpl activityCImpl) {
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // The view-with-fragment builder gets nothing from this fragment component.
      return new ViewWithFragmentCBuilder();
    }

    @Override
    public void injectAboutFragment(AboutFragment instance) {
      // The about fragment's only field is its presenter, which takes no members.
      AboutFragment_MembersInjector.injectPresenter(instance, activityCImpl.newAboutPresenter());
    }

    /**
     * Empty: this fragment has no fields to fill, so its inject call returns without effect.
     */
    @Override
    public void injectBlueskyFragment(BlueskyFragment instance) {
    }

    @Override
    public void injectBookshelfFragment(BookshelfFragment instance) {
      // Day and pattern services only, the same pair TextNotesFragment receives.
      BookshelfFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      BookshelfFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectCalendarCloudSyncFragment(CalendarCloudSyncFragment instance) {
      // Preferences, analytics, then the cloud sync presenter, whose build alone makes one
      // Retrofit and five calendar services.
      CalendarCloudSyncFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      CalendarCloudSyncFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarCloudSyncFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarCloudSyncPresenter());
    }

    @Override
    public void injectCalendarDayFragment(CalendarDayFragment instance) {
      // The four SurfaceFragment fields come first in all five calendar surface fragments:
      // analytics, preferences, Moshi and a clipboard. Analytics is asked for again among the
      // fragment's own fields, so the module is called twice per injection.
      SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      SurfaceFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      SurfaceFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, activityCImpl.newStrokeClipboard());
      // Seven own fields follow. Across this method newCalendarDayService runs four times (day
      // presenter, sync presenter, the direct field, the corpus service) and provideMoshi eleven
      // times, so the fragment holds four distinct day services.
      CalendarDayFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarDayFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarDayPresenter());
      CalendarDayFragment_MembersInjector.injectSyncPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarDayFragment_MembersInjector.injectUtils(instance, activityCImpl.newCalendarUtils());
      CalendarDayFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      // Chat and corpus services come last; building the corpus service adds the fourth day
      // service.
      CalendarDayFragment_MembersInjector.injectChatService(instance, activityCImpl.newLedgerChatService());
      CalendarDayFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
    }

    @Override
    public void injectCalendarGoogleDriveSyncFragment(CalendarGoogleDriveSyncFragment instance) {
      // The sign-in client is asked for twice, once inside the presenter and once for the
      // fragment's own field, giving two module calls.
      CalendarGoogleDriveSyncFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      CalendarGoogleDriveSyncFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarGoogleDriveSyncFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarGoogleDriveSyncFragment_MembersInjector.injectGoogleSignInClient(instance, activityCImpl.provideGoogleSignInClient());
    }

    @Override
    public void injectCalendarMonthFragment(CalendarMonthFragment instance) {
      // Same surface-then-own order as the day fragment, with a month presenter, a sync presenter
      // and utils; no day, chat or corpus service.
      SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      SurfaceFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      SurfaceFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, activityCImpl.newStrokeClipboard());
      CalendarMonthFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarMonthFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarMonthPresenter());
      CalendarMonthFragment_MembersInjector.injectSyncPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarMonthFragment_MembersInjector.injectUtils(instance, activityCImpl.newCalendarUtils());
    }

    @Override
    public void injectCalendarQuarterFragment(CalendarQuarterFragment instance) {
      // The quarter fragment repeats the month fragment's shape with the quarter presenter.
      SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      SurfaceFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      SurfaceFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, activityCImpl.newStrokeClipboard());
      CalendarQuarterFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarQuarterFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarQuarterPresenter());
      CalendarQuarterFragment_MembersInjector.injectSyncPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarQuarterFragment_MembersInjector.injectUtils(instance, activityCImpl.newCalendarUtils());
    }

    @Override
    public void injectCalendarSettingsFragment(CalendarSettingsFragment instance) {
      // Preferences, analytics and the settings presenter, which brings six calendar services.
      CalendarSettingsFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      CalendarSettingsFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarSettingsFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarSettingsPresenter());
    }

    @Override
    public void injectCalendarWeekFragment(CalendarWeekFragment instance) {
      // The week fragment repeats the same shape with the week presenter.
      SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      SurfaceFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      SurfaceFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, activityCImpl.newStrokeClipboard());
      CalendarWeekFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarWeekFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarWeekPresenter());
      CalendarWeekFragment_MembersInjector.injectSyncPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarWeekFragment_MembersInjector.injectUtils(instance, activityCImpl.newCalendarUtils());
    }

    @Override
    public void injectCalendarYearFragment(CalendarYearFragment instance) {
      // The year fragment completes the five surface fragments with the year presenter.
      SurfaceFragment_MembersInjector.injectPrivateFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      SurfaceFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
      SurfaceFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      SurfaceFragment_MembersInjector.injectStrokeClipboard(instance, activityCImpl.newStrokeClipboard());
      CalendarYearFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CalendarYearFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCalendarYearPresenter());
      CalendarYearFragment_MembersInjector.injectSyncPresenter(instance, activityCImpl.newCalendarGoogleDriveSyncPresenter());
      CalendarYearFragment_MembersInjector.injectUtils(instance, activityCImpl.newCalendarUtils());
    }

    @Override
    public void injectCloudFragment(CloudFragment instance) {
      // Moshi, then the presenter with its two Retrofit builds, then analytics and preferences;
      // provideMoshi runs three times in all.
      CloudFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      CloudFragment_MembersInjector.injectPresenter(instance, activityCImpl.newCloudPresenter());
      CloudFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      CloudFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
    }

    @Override
    public void injectCorrespondenceFragment(CorrespondenceFragment instance) {
      // Day and pattern services only.
      CorrespondenceFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      CorrespondenceFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectDashboardFragment(DashboardFragment instance) {
      // The presenter's dashboard service costs one Retrofit build; Moshi and preferences are
      // requested separately for the fragment.
      DashboardFragment_MembersInjector.injectFirebaseAnalytics(instance, activityCImpl.provideFirebaseAnalytics());
      DashboardFragment_MembersInjector.injectPresenter(instance, activityCImpl.newDashboardPresenter());
      DashboardFragment_MembersInjector.injectMoshi(instance, activityCImpl.provideMoshi());
      DashboardFragment_MembersInjector.injectSharedPreferences(instance, activityCImpl.provideSharedPreferences());
    }

    @Override
    public void injectFeedArticleFragment(FeedArticleFragment instance) {
      // Each feeds screen gets its own MinifluxClient and day service; the feeds fragment also
      // gets a pattern service.
      FeedArticleFragment_MembersInjector.injectMiniflux(instance, activityCImpl.newMinifluxClient());
      FeedArticleFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
    }

    @Override
    public void injectFeedsFragment(FeedsFragment instance) {
      FeedsFragment_MembersInjector.injectMiniflux(instance, activityCImpl.newMinifluxClient());
      FeedsFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      FeedsFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectLedgerChatFragment(LedgerChatFragment instance) {
      // Corpus, chat, then day service; with the one inside the corpus service the fragment gets
      // two day services.
      LedgerChatFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
      LedgerChatFragment_MembersInjector.injectChatService(instance, activityCImpl.newLedgerChatService());
      LedgerChatFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
    }

    @Override
    public void injectLedgerItemsFragment(LedgerItemsFragment instance) {
      // Day, pattern and corpus services; the map fragment below takes the same three in the same
      // order.
      LedgerItemsFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      LedgerItemsFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
      LedgerItemsFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
    }

    @Override
    public void injectLedgerMapFragment(LedgerMapFragment instance) {
      LedgerMapFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      LedgerMapFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
      LedgerMapFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
    }

    /**
     * Nothing is injected here either.
     */
    @Override
    public void injectLedgerRhizomeFragment(LedgerRhizomeFragment instance) {
    }

    /**
     * No fields to fill.
     */
    @Override
    public void injectMailComposeFragment(MailComposeFragment instance) {
    }

    /**
     * No fields to fill.
     */
    @Override
    public void injectMessagesFragment(MessagesFragment instance) {
    }

    @Override
    public void injectMissedRhizomesFragment(MissedRhizomesFragment instance) {
      // Corpus first, then day and pattern services.
      MissedRhizomesFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
      MissedRhizomesFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      MissedRhizomesFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectNotesTagsFragment(NotesTagsFragment instance) {
      NotesTagsFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      NotesTagsFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectPostsBrowserFragment(PostsBrowserFragment instance) {
      PostsBrowserFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      PostsBrowserFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    /**
     * No fields to fill.
     */
    @Override
    public void injectPublishFragment(PublishFragment instance) {
    }

    @Override
    public void injectQuickWinsFragment(QuickWinsFragment instance) {
      // Four fields: corpus, chat, day and pattern services.
      QuickWinsFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
      QuickWinsFragment_MembersInjector.injectChatService(instance, activityCImpl.newLedgerChatService());
      QuickWinsFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      QuickWinsFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectReaderFragment(ReaderFragment instance) {
      // Day and corpus services, making two day services with the one inside the corpus.
      ReaderFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      ReaderFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
    }

    @Override
    public void injectReadingLogFragment(ReadingLogFragment instance) {
      // Five fields, more than any fragment without the SurfaceFragment base: day, chat,
      // MinifluxClient, corpus and pattern.
      ReadingLogFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      ReadingLogFragment_MembersInjector.injectChatService(instance, activityCImpl.newLedgerChatService());
      ReadingLogFragment_MembersInjector.injectMiniflux(instance, activityCImpl.newMinifluxClient());
      ReadingLogFragment_MembersInjector.injectCorpusService(instance, activityCImpl.newLedgerCorpusService());
      ReadingLogFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectRolodexFragment(RolodexFragment instance) {
      // The day service is the only field.
      RolodexFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
    }

    @Override
    public void injectRosterFragment(RosterFragment instance) {
      RosterFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      RosterFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    /**
     * No fields to fill.
     */
    @Override
    public void injectSiteBoardsFragment(SiteBoardsFragment instance) {
    }

    @Override
    public void injectSiteWebFragment(SiteWebFragment instance) {
      // The day service is the only field.
      SiteWebFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
    }

    @Override
    public void injectTextNotesFragment(TextNotesFragment instance) {
      // Reached through Hilt_TextNotesFragment.inject; supplies the two services that
      // onViewCreated passes to SemanticNavBar, each a fresh instance.
      TextNotesFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      TextNotesFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }

    @Override
    public void injectYearInLedgerFragment(YearInLedgerFragment instance) {
      // Day and pattern services only.
      YearInLedgerFragment_MembersInjector.injectCalendarDayService(instance, activityCImpl.newCalendarDayService());
      YearInLedgerFragment_MembersInjector.injectCalendarPatternService(instance, activityCImpl.newCalendarPatternService());
    }
  }

  private static final class ViewWithFragmentCBuilder implements BaseApplication_HiltComponents.ViewWithFragmentC.Builder {
    private View view;

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // Same shape as ViewCBuilder: the view is required before build but not kept.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public ViewWithFragmentComponent build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl();
    }
  }

  private static final class ViewWithFragmentCImpl extends BaseApplication_HiltComponents.ViewWithFragmentC {
  }
}
