/*
 * Declares one hook by which an implementing component injects a CloudFragment.
 */
package com.talmetec.plugin.cloud.ui;

public interface CloudFragment_GeneratedInjector {
  void injectCloudFragment(CloudFragment cloudFragment);
}
