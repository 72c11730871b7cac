/*
 * Supplies SiteBoardsFragment objects through a Dagger Factory that needs no dependencies, so one
 * shared factory serves every caller of create().
 */
package com.talmetec.plugin.calendar.ui;

import dagger.internal.Factory;

public final class SiteBoardsFragment_Factory implements Factory<SiteBoardsFragment> {
  @Override
  public SiteBoardsFragment get() {
    return newInstance();
  }

  public static SiteBoardsFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SiteBoardsFragment newInstance() {
    return new SiteBoardsFragment();
  }

  /**
   * The JVM initializes this holder once, on first use from create().
   */
  private static final class InstanceHolder {
    static final SiteBoardsFragment_Factory INSTANCE = new SiteBoardsFragment_Factory();
  }
}
