/*
 * Sets the application's HiltWorkerFactory field. injectMembers takes one factory from the
 * provider and passes it to the static setter, which writes the field directly, so the field must
 * be visible to this package.
 */
package com.talmetec.ui;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private BaseApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new BaseApplication_MembersInjector(workerFactoryProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Assigns without a check: a later call replaces the factory, and a null argument leaves the
   * field null.
   */
  public static void injectWorkerFactory(BaseApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
