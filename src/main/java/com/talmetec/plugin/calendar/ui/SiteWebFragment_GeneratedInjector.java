/*
 * Declares the single method through which a SiteWebFragment is passed for injection.
 */
package com.talmetec.plugin.calendar.ui;

public interface SiteWebFragment_GeneratedInjector {
  void injectSiteWebFragment(SiteWebFragment siteWebFragment);
}
