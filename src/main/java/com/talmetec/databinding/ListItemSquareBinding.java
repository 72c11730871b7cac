/*
 * Exposes the two views of the list_item_square layout, a title TextView and an ImageView, beneath
 * a RelativeLayout root. inflate creates the tree and passes it to bind, which looks up both
 * children by id before building the binding. A missing child makes bind throw with its resource
 * name instead of returning a partial binding.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ListItemSquareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleImage;

  private ListItemSquareBinding(@NonNull RelativeLayout rootView, @NonNull TextView title,
      @NonNull ImageView titleImage) {
    this.rootView = rootView;
    this.title = title;
    this.titleImage = titleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSquareBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new view tree detached, with no layout params taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching is done by the addView call below, so
    // attachToParent true with a null parent is not allowed.
    View root = inflater.inflate(R.layout.list_item_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSquareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If title is missing, id still holds R.id.title at the break and titleImage is never
    // searched; if only titleImage is missing, id holds R.id.titleImage.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleImage;
      ImageView titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root type fails here.
      return new ListItemSquareBinding((RelativeLayout) rootView, title, titleImage);
    }
    // The missing id is turned into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
