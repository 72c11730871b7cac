/*
 * Binds the views of calendar_widget_layout: an image view looked up by ID, and the root
 * FrameLayout, which is exposed both through getRoot and as widgetRoot. inflate builds the layout
 * and hands its root to bind. bind throws NullPointerException naming the ID if the image is
 * absent, and fails with ClassCastException if the root is not a FrameLayout.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class CalendarWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView widgetPageImage;

  @NonNull
  public final FrameLayout widgetRoot;

  private CalendarWidgetLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView widgetPageImage, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.widgetPageImage = widgetPageImage;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps the returned view as the layout's root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.calendar_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarWidgetLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.widget_page_image;
      ImageView widgetPageImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetPageImage == null) {
        break missingId;
      }

      // No lookup is needed because widgetRoot is the root view itself, so it can never be
      // missing.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new CalendarWidgetLayoutBinding((FrameLayout) rootView, widgetPageImage, widgetRoot);
    }
    // id still holds R.id.widget_page_image here, since that is the only ID checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
