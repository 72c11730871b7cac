/*
 * Binds the fragment_bluesky layout, whose root must be a LinearLayout, to typed fields for three
 * buttons, a FrameLayout and a title TextView. inflate creates the view tree and hands it to bind.
 * bind finds each child by ID and builds the binding only after all five are found. The first
 * child that is missing stops the lookups, and bind throws a NullPointerException that names that
 * ID.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentBlueskyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button blueskyClose;

  @NonNull
  public final FrameLayout blueskyContent;

  @NonNull
  public final Button blueskyRefresh;

  @NonNull
  public final Button blueskySettings;

  @NonNull
  public final TextView blueskyTitle;

  private FragmentBlueskyBinding(@NonNull LinearLayout rootView, @NonNull Button blueskyClose,
      @NonNull FrameLayout blueskyContent, @NonNull Button blueskyRefresh,
      @NonNull Button blueskySettings, @NonNull TextView blueskyTitle) {
    this.rootView = rootView;
    this.blueskyClose = blueskyClose;
    this.blueskyContent = blueskyContent;
    this.blueskyRefresh = blueskyRefresh;
    this.blueskySettings = blueskySettings;
    this.blueskyTitle = blueskyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlueskyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlueskyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the inflated root as the value handed to
    // bind, even when a parent is given.
    View root = inflater.inflate(R.layout.fragment_bluesky, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlueskyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written here and stop at the first miss. For example, if
    // bluesky_refresh is absent, id stays R.id.bluesky_refresh, the settings and title lookups
    // never run, and the message ends with id/bluesky_refresh.
    missingId: {
      id = R.id.bluesky_close;
      Button blueskyClose = ViewBindings.findChildViewById(rootView, id);
      if (blueskyClose == null) {
        break missingId;
      }

      id = R.id.bluesky_content;
      FrameLayout blueskyContent = ViewBindings.findChildViewById(rootView, id);
      if (blueskyContent == null) {
        break missingId;
      }

      id = R.id.bluesky_refresh;
      Button blueskyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (blueskyRefresh == null) {
        break missingId;
      }

      id = R.id.bluesky_settings;
      Button blueskySettings = ViewBindings.findChildViewById(rootView, id);
      if (blueskySettings == null) {
        break missingId;
      }

      id = R.id.bluesky_title;
      TextView blueskyTitle = ViewBindings.findChildViewById(rootView, id);
      if (blueskyTitle == null) {
        break missingId;
      }

      // This cast fails with a ClassCastException if the view passed to bind is not a
      // LinearLayout. Every child found above must be non-null at this point.
      return new FragmentBlueskyBinding((LinearLayout) rootView, blueskyClose, blueskyContent,
          blueskyRefresh, blueskySettings, blueskyTitle);
    }
    // Builds the error text from the full resource name of the last ID tried, which is the one
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
