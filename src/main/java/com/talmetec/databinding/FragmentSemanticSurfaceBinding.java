/*
 * Binds the views of the fragment_semantic_surface layout to eight typed fields. inflate builds
 * the view tree from that resource and passes its root to bind, which finds each required
 * descendant by id and only then calls the private constructor, so every field of a returned
 * binding is non-null. bind throws as soon as one view is missing and never returns a partial
 * binding.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentSemanticSurfaceBinding implements ViewBinding {
  /**
   * Private root of the tree, returned by getRoot; the eight child views are public final fields.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView semanticAction;

  @NonNull
  public final TextView semanticClose;

  @NonNull
  public final LinearLayout semanticColumn;

  @NonNull
  public final ImageButton semanticHubButton;

  @NonNull
  public final ImageView semanticNavigator;

  @NonNull
  public final ConstraintLayout semanticRail;

  @NonNull
  public final ScrollView semanticScroll;

  @NonNull
  public final TextView semanticTitle;

  /**
   * Called only from bind once all eight lookups have returned non-null views.
   */
  private FragmentSemanticSurfaceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView semanticAction, @NonNull TextView semanticClose,
      @NonNull LinearLayout semanticColumn, @NonNull ImageButton semanticHubButton,
      @NonNull ImageView semanticNavigator, @NonNull ConstraintLayout semanticRail,
      @NonNull ScrollView semanticScroll, @NonNull TextView semanticTitle) {
    this.rootView = rootView;
    this.semanticAction = semanticAction;
    this.semanticClose = semanticClose;
    this.semanticColumn = semanticColumn;
    this.semanticHubButton = semanticHubButton;
    this.semanticNavigator = semanticNavigator;
    this.semanticRail = semanticRail;
    this.semanticScroll = semanticScroll;
    this.semanticTitle = semanticTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent nothing is attached and the root's layout_ attributes have no container to
   * build params from; the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentSemanticSurfaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSemanticSurfaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout root, not the parent;
    // attaching happens separately and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_semantic_surface, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSemanticSurfaceBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before every lookup, a break from this labeled block leaves it at the
    // first id not found, which the code after the block reports.
    missingId: {
      id = R.id.semantic_action;
      TextView semanticAction = ViewBindings.findChildViewById(rootView, id);
      if (semanticAction == null) {
        break missingId;
      }

      id = R.id.semantic_close;
      TextView semanticClose = ViewBindings.findChildViewById(rootView, id);
      if (semanticClose == null) {
        break missingId;
      }

      id = R.id.semantic_column;
      LinearLayout semanticColumn = ViewBindings.findChildViewById(rootView, id);
      if (semanticColumn == null) {
        break missingId;
      }

      id = R.id.semantic_hub_button;
      ImageButton semanticHubButton = ViewBindings.findChildViewById(rootView, id);
      if (semanticHubButton == null) {
        break missingId;
      }

      id = R.id.semantic_navigator;
      ImageView semanticNavigator = ViewBindings.findChildViewById(rootView, id);
      if (semanticNavigator == null) {
        break missingId;
      }

      id = R.id.semantic_rail;
      ConstraintLayout semanticRail = ViewBindings.findChildViewById(rootView, id);
      if (semanticRail == null) {
        break missingId;
      }

      id = R.id.semantic_scroll;
      ScrollView semanticScroll = ViewBindings.findChildViewById(rootView, id);
      if (semanticScroll == null) {
        break missingId;
      }

      id = R.id.semantic_title;
      TextView semanticTitle = ViewBindings.findChildViewById(rootView, id);
      if (semanticTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when every child was
      // found.
      return new FragmentSemanticSurfaceBinding((LinearLayout) rootView, semanticAction,
          semanticClose, semanticColumn, semanticHubButton, semanticNavigator, semanticRail,
          semanticScroll, semanticTitle);
    }
    // For example, if the first seven views are found and semantic_title is missing, id is
    // R.id.semantic_title and getResourceName gives a package-qualified name ending in
    // id/semantic_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, since the lookups stop at the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
