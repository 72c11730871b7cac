/*
 * Declares the single entry point that injects an existing BlueskyFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface BlueskyFragment_GeneratedInjector {
  void injectBlueskyFragment(BlueskyFragment blueskyFragment);
}
