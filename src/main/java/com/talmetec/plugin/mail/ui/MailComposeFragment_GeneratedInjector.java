/*
 * Declares the hook by which a MailComposeFragment receives injection.
 */
package com.talmetec.plugin.mail.ui;

public interface MailComposeFragment_GeneratedInjector {
  void injectMailComposeFragment(MailComposeFragment mailComposeFragment);
}
