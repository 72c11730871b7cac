/*
 * Declares the component tree for the application. It has one root component, SingletonC, and
 * nested subcomponents for the activity-retained, activity, view model, fragment, view,
 * view-with-fragment and service levels. Each child is attached through a small module that lists
 * it as a subcomponent and binds its Builder to a Hilt builder interface, so the parent can hand
 * out builders for it. The chain runs SingletonC to ActivityRetainedC and ServiceC,
 * ActivityRetainedC to ActivityC and ViewModelC, ActivityC to FragmentC and ViewC, and FragmentC
 * to ViewWithFragmentC. A child sees every binding of its ancestors, and the injector interfaces
 * each component implements decide which classes it can inject.
 */
package com.talmetec.ui;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.talmetec.di.CredentialServiceModule;
import com.talmetec.di.FirebaseAnalyticsModule;
import com.talmetec.di.GoogleDriveModule;
import com.talmetec.di.MainSharedPreferencesModule;
import com.talmetec.di.NetworkModule;
import com.talmetec.di.WorkerModule;
import com.talmetec.plugin.about.AboutModule;
import com.talmetec.plugin.about.ui.AboutFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.CalendarModule;
import com.talmetec.plugin.calendar.di.CalendarServiceModule;
import com.talmetec.plugin.calendar.ot.AskBridge;
import com.talmetec.plugin.calendar.ui.BlueskyFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarCloudSyncFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarDayFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarGoogleDriveSyncFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarMonthFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarQuarterFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarSettingsFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarWeekFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CalendarYearFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.CorrespondenceFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.LedgerItemsFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.LedgerMapFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.LedgerRhizomeFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.MessagesFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.MissedRhizomesFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.NotesTagsFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.PostsBrowserFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.PublishFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.QuickWinsFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.ReadingLogFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.RolodexFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.RosterFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.SiteBoardsFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.SiteWebFragment_GeneratedInjector;
import com.talmetec.plugin.calendar.ui.YearInLedgerFragment_GeneratedInjector;
import com.talmetec.plugin.chat.ui.LedgerChatFragment_GeneratedInjector;
import com.talmetec.plugin.cloud.CloudModule;
import com.talmetec.plugin.cloud.di.PurchaseServiceModule;
import com.talmetec.plugin.cloud.ui.CloudFragment_GeneratedInjector;
import com.talmetec.plugin.dashboard.DashboardModule;
import com.talmetec.plugin.dashboard.di.DashboardServiceModule;
import com.talmetec.plugin.dashboard.ui.DashboardFragment_GeneratedInjector;
import com.talmetec.plugin.feeds.ui.FeedArticleFragment_GeneratedInjector;
import com.talmetec.plugin.feeds.ui.FeedsFragment_GeneratedInjector;
import com.talmetec.plugin.feeds.ui.HiltWrapper_DirectoryDayServiceEntryPoint;
import com.talmetec.plugin.mail.ui.MailComposeFragment_GeneratedInjector;
import com.talmetec.plugin.reader.ui.BookshelfFragment_GeneratedInjector;
import com.talmetec.plugin.reader.ui.ReaderFragment_GeneratedInjector;
import com.talmetec.plugin.textnotes.ui.TextNotesFragment_GeneratedInjector;
import com.talmetec.ui.main.MainActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

public final class BaseApplication_HiltComponents {
  /**
   * The private constructor means the class cannot be instantiated from outside; it only groups
   * the nested types.
   */
  private BaseApplication_HiltComponents() {
  }

  /**
   * Lists ViewWithFragmentC as a subcomponent, so the component that includes this module, here
   * FragmentC, can create it.
   */
  @dagger.Module(subcomponents = ViewWithFragmentC.class)
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Has no modules and no injector interfaces of its own, so the only bindings it carries are the
   * ones inherited from FragmentC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * The Builder adds no methods; its whole shape comes from ViewWithFragmentComponentBuilder,
     * which is what the bind method above needs to match.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Attaches FragmentC beneath the component that includes this module, which is ActivityC.
   */
  @dagger.Module(subcomponents = FragmentC.class)
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * The fragment-level component. Each *_GeneratedInjector it implements adds an inject method for
   * one fragment class, so a fragment that is not listed here cannot be injected through this
   * component. It inherits every binding of ActivityC, including the feature modules installed
   * there. Its entry points let Hilt reach the view-with-fragment builder and the default view
   * model factories from a fragment, and its own module only attaches ViewWithFragmentC.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements AboutFragment_GeneratedInjector,
      BlueskyFragment_GeneratedInjector,
      CalendarCloudSyncFragment_GeneratedInjector,
      CalendarDayFragment_GeneratedInjector,
      CalendarGoogleDriveSyncFragment_GeneratedInjector,
      CalendarMonthFragment_GeneratedInjector,
      CalendarQuarterFragment_GeneratedInjector,
      CalendarSettingsFragment_GeneratedInjector,
      CalendarWeekFragment_GeneratedInjector,
      CalendarYearFragment_GeneratedInjector,
      CorrespondenceFragment_GeneratedInjector,
      LedgerItemsFragment_GeneratedInjector,
      LedgerMapFragment_GeneratedInjector,
      LedgerRhizomeFragment_GeneratedInjector,
      MessagesFragment_GeneratedInjector,
      MissedRhizomesFragment_GeneratedInjector,
      NotesTagsFragment_GeneratedInjector,
      PostsBrowserFragment_GeneratedInjector,
      PublishFragment_GeneratedInjector,
      QuickWinsFragment_GeneratedInjector,
      ReadingLogFragment_GeneratedInjector,
      RolodexFragment_GeneratedInjector,
      RosterFragment_GeneratedInjector,
      SiteBoardsFragment_GeneratedInjector,
      SiteWebFragment_GeneratedInjector,
      YearInLedgerFragment_GeneratedInjector,
      LedgerChatFragment_GeneratedInjector,
      CloudFragment_GeneratedInjector,
      DashboardFragment_GeneratedInjector,
      FeedArticleFragment_GeneratedInjector,
      FeedsFragment_GeneratedInjector,
      MailComposeFragment_GeneratedInjector,
      BookshelfFragment_GeneratedInjector,
      ReaderFragment_GeneratedInjector,
      TextNotesFragment_GeneratedInjector,
      FragmentComponent,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      DefaultViewModelFactories.FragmentEntryPoint,
      GeneratedComponent {
    // FragmentCBuilderModule binds this Builder to FragmentComponentBuilder, which is the type
    // ActivityC exposes through its fragment builder entry point.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Attaches ViewC to ActivityC as a sibling of FragmentC, so a plain view gets a component tied
   * to its activity and sees none of FragmentC's bindings.
   */
  @dagger.Module(subcomponents = ViewC.class)
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Like ViewWithFragmentC it declares no modules or injectors, so it can only supply what
   * ActivityC and the components above it bind.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Places ViewModelC under ActivityRetainedC rather than ActivityC, so view model dependencies
   * cannot reach activity-level bindings such as the feature modules installed on ActivityC.
   */
  @dagger.Module(subcomponents = ViewModelC.class)
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installs the view model factory module and implements its entry point, through which Hilt's
   * view model factory looks up the view model factories this component can build.
   */
  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Attaches ActivityC beneath the component that includes this module, which is
   * ActivityRetainedC.
   */
  @dagger.Module(subcomponents = ActivityC.class)
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * The activity-level component, where most of the app's own feature modules are installed. Their
   * bindings reach the activity, its fragments and its views, but not SingletonC, ServiceC,
   * ActivityRetainedC or ViewModelC, which sit above it or beside it. AskBridge.Services and
   * HiltWrapper_DirectoryDayServiceEntryPoint add methods that code holding this component can
   * call to obtain objects directly, and MainActivity_GeneratedInjector makes MainActivity
   * injectable here.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          AboutModule.class,
          CalendarModule.class,
          CalendarServiceModule.class,
          CloudModule.class,
          CredentialServiceModule.class,
          DashboardModule.class,
          DashboardServiceModule.class,
          FirebaseAnalyticsModule.class,
          GoogleDriveModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          MainSharedPreferencesModule.class,
          NetworkModule.class,
          PurchaseServiceModule.class
      }
  )
  public abstract static class ActivityC implements AskBridge.Services,
      HiltWrapper_DirectoryDayServiceEntryPoint,
      MainActivity_GeneratedInjector,
      ActivityComponent,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    // ActivityCBuilderModule binds this Builder to ActivityComponentBuilder, which
    // ActivityRetainedC exposes through ActivityComponentManager's entry point.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Attaches ActivityRetainedC beneath SingletonC, whose module list includes this module.
   */
  @dagger.Module(subcomponents = ActivityRetainedC.class)
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Parents both ActivityC and ViewModelC. Its lifecycle and saved-state modules supply the
   * retained lifecycle and the SavedStateHandle bindings that both children can inject, and the
   * lifecycle entry point lets Hilt reach that lifecycle from outside injection.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Attaches ServiceC beneath SingletonC, the only component whose module list includes this
   * module.
   */
  @dagger.Module(subcomponents = ServiceC.class)
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Has no modules or injectors of its own, so services see only the bindings of SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * The root component. It carries both the jakarta and the javax Singleton annotation, so
   * bindings scoped with either one can live here. BaseApplication is injected through this
   * component, so the HiltWorkerFactory that BaseApplication_MembersInjector sets must be bound
   * here or in one of the modules listed above. ApplicationContextModule supplies the application
   * context to every component below.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          WorkerModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements BaseApplication_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }
}
