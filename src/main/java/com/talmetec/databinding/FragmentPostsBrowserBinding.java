/*
 * Binds the six required views of the posts browser layout, including a ConstraintLayout and an
 * ImageView alongside text views and a container, to typed fields. inflate creates the layout and
 * forwards its root to bind. bind searches that root for each view in a fixed order and constructs
 * the holder only if none is missing. No state is kept beyond the final view references.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentPostsBrowserBinding implements ViewBinding {
  /**
   * getRoot returns this unchanged; it is the view originally passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView postsClose;

  @NonNull
  public final TextView postsCompose;

  @NonNull
  public final LinearLayout postsContainer;

  @NonNull
  public final TextView postsHeaderTitle;

  @NonNull
  public final ImageView postsNavigator;

  @NonNull
  public final ConstraintLayout postsRail;

  /**
   * Performs no validation; it relies on bind having confirmed every view first. The first three
   * parameters are all TextView-typed in bind's call, so their order matters.
   */
  private FragmentPostsBrowserBinding(@NonNull LinearLayout rootView, @NonNull TextView postsClose,
      @NonNull TextView postsCompose, @NonNull LinearLayout postsContainer,
      @NonNull TextView postsHeaderTitle, @NonNull ImageView postsNavigator,
      @NonNull ConstraintLayout postsRail) {
    this.rootView = rootView;
    this.postsClose = postsClose;
    this.postsCompose = postsCompose;
    this.postsContainer = postsContainer;
    this.postsHeaderTitle = postsHeaderTitle;
    this.postsNavigator = postsNavigator;
    this.postsRail = postsRail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostsBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root with no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostsBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false yields layout parameters for that
    // parent while still returning the layout's own root for bind.
    View root = inflater.inflate(R.layout.fragment_posts_browser, parent, false);
    if (attachToParent) {
      // parent has to be non-null here whenever attachToParent is true, because addView is called
      // on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostsBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id records the ID being searched for. On a break, it keeps the ID of the
    // earliest missing view in this order.
    missingId: {
      id = R.id.posts_close;
      TextView postsClose = ViewBindings.findChildViewById(rootView, id);
      if (postsClose == null) {
        break missingId;
      }

      id = R.id.posts_compose;
      TextView postsCompose = ViewBindings.findChildViewById(rootView, id);
      if (postsCompose == null) {
        break missingId;
      }

      id = R.id.posts_container;
      LinearLayout postsContainer = ViewBindings.findChildViewById(rootView, id);
      if (postsContainer == null) {
        break missingId;
      }

      id = R.id.posts_header_title;
      TextView postsHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (postsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.posts_navigator;
      ImageView postsNavigator = ViewBindings.findChildViewById(rootView, id);
      if (postsNavigator == null) {
        break missingId;
      }

      id = R.id.posts_rail;
      ConstraintLayout postsRail = ViewBindings.findChildViewById(rootView, id);
      if (postsRail == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; otherwise it throws
      // ClassCastException.
      return new FragmentPostsBrowserBinding((LinearLayout) rootView, postsClose, postsCompose,
          postsContainer, postsHeaderTitle, postsNavigator, postsRail);
    }
    // For example, if posts_navigator is absent, the close, compose, container and header title
    // lookups succeed, and the error names the posts_navigator resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
