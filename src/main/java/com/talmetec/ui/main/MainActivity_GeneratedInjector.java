/*
 * Declares one method that injects dependencies into a given MainActivity.
 */
package com.talmetec.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
