/*
 * Declares the hook by which a FeedsFragment receives its injected fields.
 */
package com.talmetec.plugin.feeds.ui;

public interface FeedsFragment_GeneratedInjector {
  void injectFeedsFragment(FeedsFragment feedsFragment);
}
