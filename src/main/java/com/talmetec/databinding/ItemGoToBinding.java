/*
 * Binds the item_go_to layout, a LinearLayout row with an icon and a label; inflate creates the
 * row and bind finds both children by id, returning a binding only if both exist and otherwise
 * throwing with the missing id's name.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ItemGoToBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView goIcon;

  @NonNull
  public final TextView goLabel;

  /**
   * Only bind calls this, after checking that both views are non-null.
   */
  private ItemGoToBinding(@NonNull LinearLayout rootView, @NonNull ImageView goIcon,
      @NonNull TextView goLabel) {
    this.rootView = rootView;
    this.goIcon = goIcon;
    this.goLabel = goLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the row root, not parent, is returned for bind to search and cast.
    View root = inflater.inflate(R.layout.item_go_to, parent, false);
    // Needs a non-null parent when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoToBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.go_icon;
      ImageView goIcon = ViewBindings.findChildViewById(rootView, id);
      if (goIcon == null) {
        break missingId;
      }

      id = R.id.go_label;
      TextView goLabel = ViewBindings.findChildViewById(rootView, id);
      if (goLabel == null) {
        break missingId;
      }

      return new ItemGoToBinding((LinearLayout) rootView, goIcon, goLabel);
    }
    // id holds the lookup that failed: if go_icon is missing, go_label is never tried and the
    // message ends in id/go_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
