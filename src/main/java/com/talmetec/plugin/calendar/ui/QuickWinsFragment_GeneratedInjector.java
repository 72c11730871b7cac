/*
 * Declares one call that takes an existing QuickWinsFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface QuickWinsFragment_GeneratedInjector {
  void injectQuickWinsFragment(QuickWinsFragment quickWinsFragment);
}
