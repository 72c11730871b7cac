/*
 * Builds AboutFragment objects for Dagger. get constructs a fragment with the no-arg constructor,
 * then sets its presenter field through AboutFragment_MembersInjector, using a presenter taken
 * from the supplied Provider.
 */
package com.talmetec.plugin.about.ui;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AboutFragment_Factory implements Factory<AboutFragment> {
  private final Provider<AboutPresenter> presenterProvider;

  private AboutFragment_Factory(Provider<AboutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public AboutFragment get() {
    AboutFragment instance = newInstance();
    // The presenter is fetched on each get call, so whether fragments share one presenter depends
    // on the Provider passed to create.
    AboutFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
    return instance;
  }

  public static AboutFragment_Factory create(Provider<AboutPresenter> presenterProvider) {
    return new AboutFragment_Factory(presenterProvider);
  }

  public static AboutFragment newInstance() {
    return new AboutFragment();
  }
}
