/*
 * Declares the single method that a Dagger component implements to inject an AboutFragment.
 */
package com.talmetec.plugin.about.ui;

public interface AboutFragment_GeneratedInjector {
  void injectAboutFragment(AboutFragment aboutFragment);
}
