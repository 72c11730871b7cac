/*
 * Declares the hook by which a ReaderFragment receives its injected fields.
 */
package com.talmetec.plugin.reader.ui;

public interface ReaderFragment_GeneratedInjector {
  void injectReaderFragment(ReaderFragment readerFragment);
}
