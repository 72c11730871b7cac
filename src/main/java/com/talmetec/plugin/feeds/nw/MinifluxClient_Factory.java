/*
 * Supplies MinifluxClient instances to Dagger without any dependencies; one shared factory object
 * is handed out by create, while each get call builds a new client.
 */
package com.talmetec.plugin.feeds.nw;

import dagger.internal.Factory;

public final class MinifluxClient_Factory implements Factory<MinifluxClient> {
  @Override
  public MinifluxClient get() {
    return newInstance();
  }

  public static MinifluxClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MinifluxClient newInstance() {
    return new MinifluxClient();
  }

  private static final class InstanceHolder {
    static final MinifluxClient_Factory INSTANCE = new MinifluxClient_Factory();
  }
}
