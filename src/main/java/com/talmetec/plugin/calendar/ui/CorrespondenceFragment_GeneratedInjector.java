/*
 * Declares the single call that fills the fields of an existing CorrespondenceFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface CorrespondenceFragment_GeneratedInjector {
  void injectCorrespondenceFragment(CorrespondenceFragment correspondenceFragment);
}
