/*
 * Gives typed access to a layout rooted at a ConstraintLayout that holds a button, a progress bar
 * and a RecyclerView. The inflate overloads load the layout and pass its root to bind, which finds
 * the three children by id and throws a NullPointerException naming the first one that is absent.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind expects the view it receives to be a ConstraintLayout and casts
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonToggleAd;

  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonToggleAd, @NonNull ProgressBar mainProgress,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonToggleAd = buttonToggleAd;
    this.mainProgress = mainProgress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned detached and without layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Checked in the order button, progress bar, recycler; e.g. with only the recycler missing,
    // the first two are found and id ends as R.id.recyclerView when the block is left.
    missingId: {
      id = R.id.button_toggle_ad;
      Button buttonToggleAd = ViewBindings.findChildViewById(rootView, id);
      if (buttonToggleAd == null) {
        break missingId;
      }

      id = R.id.mainProgress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Built only after all three lookups succeeded.
      return new FragmentDashboardBinding((ConstraintLayout) rootView, buttonToggleAd, mainProgress,
          recyclerView);
    }
    // Resolves the failing id to its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
