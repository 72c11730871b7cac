/*
 * Declares the single method through which a LedgerChatFragment is passed for injection.
 */
package com.talmetec.plugin.chat.ui;

public interface LedgerChatFragment_GeneratedInjector {
  void injectLedgerChatFragment(LedgerChatFragment ledgerChatFragment);
}
