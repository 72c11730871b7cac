/*
 * Declares one call that takes an existing RolodexFragment to be injected.
 */
package com.talmetec.plugin.calendar.ui;

public interface RolodexFragment_GeneratedInjector {
  void injectRolodexFragment(RolodexFragment rolodexFragment);
}
