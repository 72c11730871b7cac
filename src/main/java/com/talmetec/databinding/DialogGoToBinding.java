/*
 * Wraps the dialog_go_to layout, a ScrollView holding a LinearLayout list and a title TextView, in
 * a binding that keeps those two views as fields. inflate creates the layout and defers to bind,
 * which looks up both IDs and throws NullPointerException naming the first one that is absent.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class DialogGoToBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout goToList;

  @NonNull
  public final TextView goToTitle;

  private DialogGoToBinding(@NonNull ScrollView rootView, @NonNull LinearLayout goToList,
      @NonNull TextView goToTitle) {
    this.rootView = rootView;
    this.goToList = goToList;
    this.goToTitle = goToTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after inflating, so the binding always wraps the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_go_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoToBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      // goToList is checked before goToTitle, so if both are missing the message names go_to_list.
      id = R.id.go_to_list;
      LinearLayout goToList = ViewBindings.findChildViewById(rootView, id);
      if (goToList == null) {
        break missingId;
      }

      id = R.id.go_to_title;
      TextView goToTitle = ViewBindings.findChildViewById(rootView, id);
      if (goToTitle == null) {
        break missingId;
      }

      // The ScrollView cast fails with ClassCastException if the layout root is of another type.
      return new DialogGoToBinding((ScrollView) rootView, goToList, goToTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
