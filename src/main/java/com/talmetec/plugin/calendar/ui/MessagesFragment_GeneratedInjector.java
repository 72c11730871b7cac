/*
 * Declares the single call that fills the fields of an existing MessagesFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface MessagesFragment_GeneratedInjector {
  void injectMessagesFragment(MessagesFragment messagesFragment);
}
