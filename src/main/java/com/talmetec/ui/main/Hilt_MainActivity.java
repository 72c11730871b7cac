/*
 * Gives MainActivity an ActivityComponentManager, made on first request and reused after that, and
 * fills the activity's injected fields from that component once, at the start of onCreate.
 */
package com.talmetec.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The base class Hilt would have generated for {@link MainActivity}: its fields are injected from
 * the activity's component before onCreate runs.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injecting before super.onCreate sets the fields before anything the superclass call starts
    // can read them.
    inject();
    super.onCreate(savedInstanceState);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = new ActivityComponentManager(this);
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so repeated calls inject only once.
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).injectMainActivity((MainActivity) this);
    }
  }
}
