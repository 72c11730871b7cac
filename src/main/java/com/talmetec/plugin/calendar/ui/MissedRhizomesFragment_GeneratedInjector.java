/*
 * Declares the single call that fills the fields of an existing MissedRhizomesFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface MissedRhizomesFragment_GeneratedInjector {
  void injectMissedRhizomesFragment(MissedRhizomesFragment missedRhizomesFragment);
}
