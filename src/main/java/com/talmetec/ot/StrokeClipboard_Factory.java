/*
 * Supplies StrokeClipboard objects through Dagger's Factory interface. get delegates to
 * newInstance, so each call builds a new object.
 */
package com.talmetec.ot;

import dagger.internal.Factory;

public final class StrokeClipboard_Factory implements Factory<StrokeClipboard> {
  @Override
  public StrokeClipboard get() {
    return newInstance();
  }

  public static StrokeClipboard_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StrokeClipboard newInstance() {
    return new StrokeClipboard();
  }

  /**
   * Holds the one shared factory. Class initialisation builds it on the first create call and runs
   * only once, even across threads.
   */
  private static final class InstanceHolder {
    static final StrokeClipboard_Factory INSTANCE = new StrokeClipboard_Factory();
  }
}
