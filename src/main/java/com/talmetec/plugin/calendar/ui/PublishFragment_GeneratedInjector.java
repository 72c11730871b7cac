/*
 * Declares one call that takes an existing PublishFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface PublishFragment_GeneratedInjector {
  void injectPublishFragment(PublishFragment publishFragment);
}
