/*
 * Gives typed access to the dialog_diagnostics layout: four text views and three buttons under a
 * ScrollView root. inflate creates the layout and passes its root to bind, which can also be
 * called on an existing view. bind checks the seven IDs one by one in a fixed order and stops at
 * the first absent one, so the exception names only that ID even if later ones are also missing.
 * Once construction succeeds, every field is non-null and refers to a view inside rootView.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class DialogDiagnosticsBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which is typed as ScrollView so callers need no
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView diagnosticsApp;

  @NonNull
  public final Button diagnosticsClear;

  @NonNull
  public final Button diagnosticsCopy;

  @NonNull
  public final TextView diagnosticsDevice;

  @NonNull
  public final TextView diagnosticsLastCrash;

  @NonNull
  public final TextView diagnosticsLogCount;

  @NonNull
  public final Button diagnosticsShare;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private DialogDiagnosticsBinding(@NonNull ScrollView rootView, @NonNull TextView diagnosticsApp,
      @NonNull Button diagnosticsClear, @NonNull Button diagnosticsCopy,
      @NonNull TextView diagnosticsDevice, @NonNull TextView diagnosticsLastCrash,
      @NonNull TextView diagnosticsLogCount, @NonNull Button diagnosticsShare) {
    this.rootView = rootView;
    this.diagnosticsApp = diagnosticsApp;
    this.diagnosticsClear = diagnosticsClear;
    this.diagnosticsCopy = diagnosticsCopy;
    this.diagnosticsDevice = diagnosticsDevice;
    this.diagnosticsLastCrash = diagnosticsLastCrash;
    this.diagnosticsLogCount = diagnosticsLogCount;
    this.diagnosticsShare = diagnosticsShare;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDiagnosticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDiagnosticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If a parent is given, it only supplies layout params; the view is attached below only when
    // requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_diagnostics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDiagnosticsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      // IDs are checked in this order: app, clear, copy, device, last_crash, log_count, share. A
      // broken layout reports whichever absent ID comes first in that sequence.
      id = R.id.diagnostics_app;
      TextView diagnosticsApp = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsApp == null) {
        break missingId;
      }

      id = R.id.diagnostics_clear;
      Button diagnosticsClear = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsClear == null) {
        break missingId;
      }

      id = R.id.diagnostics_copy;
      Button diagnosticsCopy = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsCopy == null) {
        break missingId;
      }

      id = R.id.diagnostics_device;
      TextView diagnosticsDevice = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsDevice == null) {
        break missingId;
      }

      id = R.id.diagnostics_last_crash;
      TextView diagnosticsLastCrash = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsLastCrash == null) {
        break missingId;
      }

      id = R.id.diagnostics_log_count;
      TextView diagnosticsLogCount = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsLogCount == null) {
        break missingId;
      }

      id = R.id.diagnostics_share;
      Button diagnosticsShare = ViewBindings.findChildViewById(rootView, id);
      if (diagnosticsShare == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView, and this happens only
      // after all seven child lookups have passed.
      return new DialogDiagnosticsBinding((ScrollView) rootView, diagnosticsApp, diagnosticsClear,
          diagnosticsCopy, diagnosticsDevice, diagnosticsLastCrash, diagnosticsLogCount,
          diagnosticsShare);
    }
    // Reached only by a break, so id is the ID that failed. For example, if the copy button is
    // missing, the message names diagnostics_copy, even though diagnostics_app and
    // diagnostics_clear were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
