/*
 * Wraps one inflated layout whose root is a LinearLayout and exposes eight of its descendant views
 * as typed final fields. Callers either use one of the two inflate methods, which load the layout
 * and hand the new root to bind, or call bind directly on a view tree they already have. bind
 * looks up each required id in a fixed order and builds the instance only when every view is
 * found; otherwise it throws a NullPointerException naming the first id that was missing. The
 * binding keeps no state beyond the references set once in the constructor.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentCorrespondenceBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the view it receives to LinearLayout, so a
   * root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView correspondenceClose;

  @NonNull
  public final LinearLayout correspondenceContainer;

  @NonNull
  public final ImageButton correspondenceHubButton;

  @NonNull
  public final ImageView correspondenceNavigator;

  @NonNull
  public final ConstraintLayout correspondenceRail;

  @NonNull
  public final TextView correspondenceRefresh;

  @NonNull
  public final TextView correspondenceTextSize;

  @NonNull
  public final TextView correspondenceTitle;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentCorrespondenceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView correspondenceClose, @NonNull LinearLayout correspondenceContainer,
      @NonNull ImageButton correspondenceHubButton, @NonNull ImageView correspondenceNavigator,
      @NonNull ConstraintLayout correspondenceRail, @NonNull TextView correspondenceRefresh,
      @NonNull TextView correspondenceTextSize, @NonNull TextView correspondenceTitle) {
    this.rootView = rootView;
    this.correspondenceClose = correspondenceClose;
    this.correspondenceContainer = correspondenceContainer;
    this.correspondenceHubButton = correspondenceHubButton;
    this.correspondenceNavigator = correspondenceNavigator;
    this.correspondenceRail = correspondenceRail;
    this.correspondenceRefresh = correspondenceRefresh;
    this.correspondenceTextSize = correspondenceTextSize;
    this.correspondenceTitle = correspondenceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCorrespondenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root comes back detached and without
    // layout parameters taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCorrespondenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the parent only supplies layout parameters;
    // attaching, if requested, happens next through addView, so a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_correspondence, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCorrespondenceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in the order written, so when several views are missing only the first is
    // reported; e.g. if correspondence_close is found but correspondence_container is not, the
    // search stops there and the later ids are never checked.
    missingId: {
      id = R.id.correspondence_close;
      // findChildViewById searches the descendants of rootView for this id and returns null when
      // none matches; the result takes the type of the local variable, so a view of another type
      // under this id fails with a ClassCastException.
      TextView correspondenceClose = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceClose == null) {
        break missingId;
      }

      id = R.id.correspondence_container;
      LinearLayout correspondenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceContainer == null) {
        break missingId;
      }

      id = R.id.correspondence_hub_button;
      ImageButton correspondenceHubButton = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceHubButton == null) {
        break missingId;
      }

      id = R.id.correspondence_navigator;
      ImageView correspondenceNavigator = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceNavigator == null) {
        break missingId;
      }

      id = R.id.correspondence_rail;
      ConstraintLayout correspondenceRail = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceRail == null) {
        break missingId;
      }

      id = R.id.correspondence_refresh;
      TextView correspondenceRefresh = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceRefresh == null) {
        break missingId;
      }

      id = R.id.correspondence_text_size;
      TextView correspondenceTextSize = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceTextSize == null) {
        break missingId;
      }

      id = R.id.correspondence_title;
      TextView correspondenceTitle = ViewBindings.findChildViewById(rootView, id);
      if (correspondenceTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view.
      return new FragmentCorrespondenceBinding((LinearLayout) rootView, correspondenceClose,
          correspondenceContainer, correspondenceHubButton, correspondenceNavigator,
          correspondenceRail, correspondenceRefresh, correspondenceTextSize, correspondenceTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name, e.g. one ending in
    // id/correspondence_container, so the message names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that lacks one of these ids is caught at bind time, before any
    // caller can read a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
