/*
 * Declares one call that takes an existing PostsBrowserFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface PostsBrowserFragment_GeneratedInjector {
  void injectPostsBrowserFragment(PostsBrowserFragment postsBrowserFragment);
}
