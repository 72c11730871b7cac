/*
 * Creates MessagesFragment objects, which take no injected fields, through a single shared
 * factory.
 */
package com.talmetec.plugin.calendar.ui;

import dagger.internal.Factory;

public final class MessagesFragment_Factory implements Factory<MessagesFragment> {
  @Override
  public MessagesFragment get() {
    return newInstance();
  }

  public static MessagesFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MessagesFragment newInstance() {
    return new MessagesFragment();
  }

  /**
   * Initialized lazily on the first call to create; each get still returns a new fragment.
   */
  private static final class InstanceHolder {
    static final MessagesFragment_Factory INSTANCE = new MessagesFragment_Factory();
  }
}
