/*
 * Provides LedgerChatService objects through a dependency-free Dagger factory; create() always
 * hands back the one shared factory.
 */
package com.talmetec.plugin.chat.nw;

import dagger.internal.Factory;

public final class LedgerChatService_Factory implements Factory<LedgerChatService> {
  @Override
  public LedgerChatService get() {
    return newInstance();
  }

  public static LedgerChatService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LedgerChatService newInstance() {
    return new LedgerChatService();
  }

  /**
   * Initialized once by the JVM on first access.
   */
  private static final class InstanceHolder {
    static final LedgerChatService_Factory INSTANCE = new LedgerChatService_Factory();
  }
}
