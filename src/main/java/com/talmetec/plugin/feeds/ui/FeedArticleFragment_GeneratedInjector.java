/*
 * Declares the hook through which a FeedArticleFragment receives its injected fields.
 */
package com.talmetec.plugin.feeds.ui;

public interface FeedArticleFragment_GeneratedInjector {
  void injectFeedArticleFragment(FeedArticleFragment feedArticleFragment);
}
