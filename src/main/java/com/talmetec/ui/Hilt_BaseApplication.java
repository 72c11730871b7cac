package com.talmetec.ui;

import android.app.Application;

/**
 * The base class Hilt would have generated for {@link BaseApplication}. The root component that
 * injects the application's fields is built here once the object graph is in the build (issue #3).
 */
public abstract class Hilt_BaseApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
  }
}
