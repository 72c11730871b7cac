/*
 * Declares one call that takes an existing RosterFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface RosterFragment_GeneratedInjector {
  void injectRosterFragment(RosterFragment rosterFragment);
}
