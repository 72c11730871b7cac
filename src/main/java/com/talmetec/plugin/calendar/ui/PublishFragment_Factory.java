/*
 * Produces PublishFragment instances, which need no injected fields, so the factory holds no state
 * and one shared instance serves every caller.
 */
package com.talmetec.plugin.calendar.ui;

import dagger.internal.Factory;

public final class PublishFragment_Factory implements Factory<PublishFragment> {
  @Override
  public PublishFragment get() {
    return newInstance();
  }

  public static PublishFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PublishFragment newInstance() {
    return new PublishFragment();
  }

  /**
   * This holder class defers building the shared factory until create first runs.
   */
  private static final class InstanceHolder {
    static final PublishFragment_Factory INSTANCE = new PublishFragment_Factory();
  }
}
