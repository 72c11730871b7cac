/*
 * Gives BaseApplication a root Dagger component, which ApplicationComponentManager builds with the
 * application itself as its context module, and fills the application's injected fields from that
 * component once, in onCreate.
 */
package com.talmetec.ui;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The base class Hilt would have generated for {@link BaseApplication}: it holds the root
 * component and injects the application's fields in onCreate.
 */
public abstract class Hilt_BaseApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerBaseApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BaseApplication.this))
          .build());

  private boolean injected = false;

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the fields are set before any startup work that the
    // superclass call triggers.
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      // The flag is raised before injecting, so a second call injects nothing.
      injected = true;
      ((BaseApplication_GeneratedInjector) generatedComponent()).injectBaseApplication((BaseApplication) this);
    }
  }
}
