/*
 * Declares one call that takes an existing ReadingLogFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface ReadingLogFragment_GeneratedInjector {
  void injectReadingLogFragment(ReadingLogFragment readingLogFragment);
}
