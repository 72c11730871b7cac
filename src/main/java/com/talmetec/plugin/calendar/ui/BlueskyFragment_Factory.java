/*
 * Supplies BlueskyFragment objects with no injected dependencies: create() returns one shared
 * factory held in a lazily loaded nested class, and each get() builds a fresh fragment.
 */
package com.talmetec.plugin.calendar.ui;

import dagger.internal.Factory;

public final class BlueskyFragment_Factory implements Factory<BlueskyFragment> {
  @Override
  public BlueskyFragment get() {
    return newInstance();
  }

  public static BlueskyFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static BlueskyFragment newInstance() {
    return new BlueskyFragment();
  }

  private static final class InstanceHolder {
    static final BlueskyFragment_Factory INSTANCE = new BlueskyFragment_Factory();
  }
}
