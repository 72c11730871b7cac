/*
 * Binds the fragment_ledger_map layout the same way: inflate builds the tree and passes its root
 * to bind, which finds nine required children and hands them to the private constructor. A missing
 * child makes bind throw with that child's resource name, so callers never get a binding with an
 * absent view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

/**
 * The constructor is private, so instances come only from bind, and each public view field is
 * final.
 */
public final class FragmentLedgerMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton gotoButton;

  @NonNull
  public final FrameLayout mapCanvas;

  @NonNull
  public final TextView mapClose;

  @NonNull
  public final TextView mapHint;

  @NonNull
  public final TextView mapMenu;

  @NonNull
  public final ConstraintLayout mapRail;

  @NonNull
  public final TextView mapSubject;

  @NonNull
  public final TextView mapTitle;

  @NonNull
  public final ImageView navigatorImageView;

  /**
   * Stores the views bind found without checking them. Five parameters are TextViews, so swapped
   * arguments compile but bind the wrong views.
   */
  private FragmentLedgerMapBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton gotoButton, @NonNull FrameLayout mapCanvas,
      @NonNull TextView mapClose, @NonNull TextView mapHint, @NonNull TextView mapMenu,
      @NonNull ConstraintLayout mapRail, @NonNull TextView mapSubject, @NonNull TextView mapTitle,
      @NonNull ImageView navigatorImageView) {
    this.rootView = rootView;
    this.gotoButton = gotoButton;
    this.mapCanvas = mapCanvas;
    this.mapClose = mapClose;
    this.mapHint = mapHint;
    this.mapMenu = mapMenu;
    this.mapRail = mapRail;
    this.mapSubject = mapSubject;
    this.mapTitle = mapTitle;
    this.navigatorImageView = navigatorImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLedgerMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLedgerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params but is not attached here, so the inflated root, not parent, is
    // returned and bound.
    View root = inflater.inflate(R.layout.fragment_ledger_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null. Like the items binding, this one also
   * looks up the navigatorImageView id, but only within this rootView.
   */
  @NonNull
  public static FragmentLedgerMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each step sets id before its lookup. For example, if goto_button is found but map_canvas
      // is not, the break leaves id equal to R.id.map_canvas.
      id = R.id.goto_button;
      ImageButton gotoButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoButton == null) {
        break missingId;
      }

      id = R.id.map_canvas;
      FrameLayout mapCanvas = ViewBindings.findChildViewById(rootView, id);
      if (mapCanvas == null) {
        break missingId;
      }

      id = R.id.map_close;
      TextView mapClose = ViewBindings.findChildViewById(rootView, id);
      if (mapClose == null) {
        break missingId;
      }

      id = R.id.map_hint;
      TextView mapHint = ViewBindings.findChildViewById(rootView, id);
      if (mapHint == null) {
        break missingId;
      }

      id = R.id.map_menu;
      TextView mapMenu = ViewBindings.findChildViewById(rootView, id);
      if (mapMenu == null) {
        break missingId;
      }

      id = R.id.map_rail;
      ConstraintLayout mapRail = ViewBindings.findChildViewById(rootView, id);
      if (mapRail == null) {
        break missingId;
      }

      id = R.id.map_subject;
      TextView mapSubject = ViewBindings.findChildViewById(rootView, id);
      if (mapSubject == null) {
        break missingId;
      }

      id = R.id.map_title;
      TextView mapTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapTitle == null) {
        break missingId;
      }

      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      // Reached only when all nine views are found. The cast fails with ClassCastException if the
      // layout's root is not a LinearLayout.
      return new FragmentLedgerMapBinding((LinearLayout) rootView, gotoButton, mapCanvas, mapClose,
          mapHint, mapMenu, mapRail, mapSubject, mapTitle, navigatorImageView);
    }
    // Converts the failed id into its resource name so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
