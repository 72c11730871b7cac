/*
 * Holds typed references to the four required views of the publish layout: three text views and
 * one LinearLayout container. inflate builds the layout and passes its root to bind. bind verifies
 * each view in order and either returns a complete holder or throws with the first absent ID.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentPublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView publishAction;

  @NonNull
  public final TextView publishClose;

  @NonNull
  public final LinearLayout publishContainer;

  @NonNull
  public final TextView publishHeaderTitle;

  /**
   * Stores only what bind has already found; the non-null state of each field depends on those
   * prior checks.
   */
  private FragmentPublishBinding(@NonNull LinearLayout rootView, @NonNull TextView publishAction,
      @NonNull TextView publishClose, @NonNull LinearLayout publishContainer,
      @NonNull TextView publishHeaderTitle) {
    this.rootView = rootView;
    this.publishAction = publishAction;
    this.publishClose = publishClose;
    this.publishContainer = publishContainer;
    this.publishHeaderTitle = publishHeaderTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout parameters and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the inflater returns the layout's root, which bind
    // requires, while parent still determines the layout parameters.
    View root = inflater.inflate(R.layout.fragment_publish, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPublishBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, so a break leaves it pointing at the first missing view for
    // the error below.
    missingId: {
      id = R.id.publish_action;
      TextView publishAction = ViewBindings.findChildViewById(rootView, id);
      if (publishAction == null) {
        break missingId;
      }

      id = R.id.publish_close;
      TextView publishClose = ViewBindings.findChildViewById(rootView, id);
      if (publishClose == null) {
        break missingId;
      }

      id = R.id.publish_container;
      LinearLayout publishContainer = ViewBindings.findChildViewById(rootView, id);
      if (publishContainer == null) {
        break missingId;
      }

      id = R.id.publish_header_title;
      TextView publishHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (publishHeaderTitle == null) {
        break missingId;
      }

      // Casting requires the layout's root element to be a LinearLayout.
      return new FragmentPublishBinding((LinearLayout) rootView, publishAction, publishClose,
          publishContainer, publishHeaderTitle);
    }
    // For example, if publish_container is missing, the action and close lookups succeed and the
    // message names the publish_container resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
