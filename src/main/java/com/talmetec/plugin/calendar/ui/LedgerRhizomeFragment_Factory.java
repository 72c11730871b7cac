/*
 * Creates LedgerRhizomeFragment objects, which need no injected fields, so get only calls the
 * constructor.
 */
package com.talmetec.plugin.calendar.ui;

import dagger.internal.Factory;

public final class LedgerRhizomeFragment_Factory implements Factory<LedgerRhizomeFragment> {
  @Override
  public LedgerRhizomeFragment get() {
    return newInstance();
  }

  public static LedgerRhizomeFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LedgerRhizomeFragment newInstance() {
    return new LedgerRhizomeFragment();
  }

  /**
   * The holder class is initialized on the first use of create. This gives one shared factory
   * without locking.
   */
  private static final class InstanceHolder {
    static final LedgerRhizomeFragment_Factory INSTANCE = new LedgerRhizomeFragment_Factory();
  }
}
