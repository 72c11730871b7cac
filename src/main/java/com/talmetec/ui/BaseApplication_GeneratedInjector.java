/*
 * Declares the inject method the root component implements to fill BaseApplication's fields.
 */
package com.talmetec.ui;

public interface BaseApplication_GeneratedInjector {
  void injectBaseApplication(BaseApplication baseApplication);
}
