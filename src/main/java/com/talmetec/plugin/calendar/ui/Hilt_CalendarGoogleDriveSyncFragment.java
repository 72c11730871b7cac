/*
 * Injects a CalendarGoogleDriveSyncFragment's fields when it attaches: onAttach calls inject,
 * which asks the lazily built FragmentComponentManager for its component, casts it to the
 * CalendarGoogleDriveSyncFragment injector and passes this fragment to it.
 */
package com.talmetec.plugin.calendar.ui;

import android.content.Context;

import com.talmetec.ui.plugin.ScreenFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * The base class Hilt would have generated for {@link CalendarGoogleDriveSyncFragment}: its fields are injected from the
 * fragment's component when it attaches.
 */
public abstract class Hilt_CalendarGoogleDriveSyncFragment extends ScreenFragment implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  /**
   * Makes injection happen once per instance, even if the fragment is attached again.
   */
  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      componentManager = new FragmentComponentManager(this);
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The cast to CalendarGoogleDriveSyncFragment holds only when this object is that subclass;
      // any other subclass makes it throw ClassCastException.
      injected = true;
      ((CalendarGoogleDriveSyncFragment_GeneratedInjector) generatedComponent()).injectCalendarGoogleDriveSyncFragment((CalendarGoogleDriveSyncFragment) this);
    }
  }
}
