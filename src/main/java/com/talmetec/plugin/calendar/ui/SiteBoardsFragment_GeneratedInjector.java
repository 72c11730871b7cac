/*
 * Declares the single method through which a SiteBoardsFragment is passed for injection.
 */
package com.talmetec.plugin.calendar.ui;

public interface SiteBoardsFragment_GeneratedInjector {
  void injectSiteBoardsFragment(SiteBoardsFragment siteBoardsFragment);
}
