/*
 * Supplies MailComposeFragment instances without injected dependencies; one shared factory object,
 * created on the first use of create, builds a fresh fragment on each get call.
 */
package com.talmetec.plugin.mail.ui;

import dagger.internal.Factory;

public final class MailComposeFragment_Factory implements Factory<MailComposeFragment> {
  @Override
  public MailComposeFragment get() {
    return newInstance();
  }

  public static MailComposeFragment_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MailComposeFragment newInstance() {
    return new MailComposeFragment();
  }

  private static final class InstanceHolder {
    static final MailComposeFragment_Factory INSTANCE = new MailComposeFragment_Factory();
  }
}
