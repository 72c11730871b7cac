/*
 * Fills the injected field of an existing AboutFragment. injectMembers pulls a presenter from the
 * stored Provider and writes it through the static injectPresenter, which AboutFragment_Factory
 * also calls directly.
 */
package com.talmetec.plugin.about.ui;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final Provider<AboutPresenter> presenterProvider;

  private AboutFragment_MembersInjector(Provider<AboutPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static MembersInjector<AboutFragment> create(
      Provider<AboutPresenter> presenterProvider) {
    return new AboutFragment_MembersInjector(presenterProvider);
  }

  /**
   * Writes the field directly, so presenter must be visible from this package. A null argument is
   * stored as it is.
   */
  public static void injectPresenter(AboutFragment instance, AboutPresenter presenter) {
    instance.presenter = presenter;
  }
}
