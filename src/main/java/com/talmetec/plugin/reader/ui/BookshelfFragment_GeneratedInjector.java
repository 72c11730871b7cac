/*
 * Declares the hook by which a BookshelfFragment receives its injected fields.
 */
package com.talmetec.plugin.reader.ui;

public interface BookshelfFragment_GeneratedInjector {
  void injectBookshelfFragment(BookshelfFragment bookshelfFragment);
}
