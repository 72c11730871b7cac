/*
 * Supplies AboutPresenter objects through Dagger's Factory interface. get returns a new presenter
 * from newInstance on each call.
 */
package com.talmetec.plugin.about.ui;

import dagger.internal.Factory;

public final class AboutPresenter_Factory implements Factory<AboutPresenter> {
  @Override
  public AboutPresenter get() {
    return newInstance();
  }

  public static AboutPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AboutPresenter newInstance() {
    return new AboutPresenter();
  }

  /**
   * The shared factory is built on the first use of create, and class initialisation runs only
   * once, even across threads.
   */
  private static final class InstanceHolder {
    static final AboutPresenter_Factory INSTANCE = new AboutPresenter_Factory();
  }
}
