/*
 * Binds one feed_list_widget_row layout: a LinearLayout root with marker, meta and title TextViews
 * and an ImageView. inflate creates a new row and hands its root to bind, so each call yields a
 * separate binding over its own views. bind finds the four children in a fixed order, treats the
 * root as feedRowRoot, and throws NullPointerException naming the first absent ID.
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

public final class FeedListWidgetRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView feedRowMarker;

  @NonNull
  public final TextView feedRowMeta;

  /**
   * Same object as rootView, set from the root in bind.
   */
  @NonNull
  public final LinearLayout feedRowRoot;

  @NonNull
  public final ImageView feedRowThumb;

  @NonNull
  public final TextView feedRowTitle;

  private FeedListWidgetRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView feedRowMarker, @NonNull TextView feedRowMeta,
      @NonNull LinearLayout feedRowRoot, @NonNull ImageView feedRowThumb,
      @NonNull TextView feedRowTitle) {
    this.rootView = rootView;
    this.feedRowMarker = feedRowMarker;
    this.feedRowMeta = feedRowMeta;
    this.feedRowRoot = feedRowRoot;
    this.feedRowThumb = feedRowThumb;
    this.feedRowTitle = feedRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedListWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedListWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached afterwards only on request, so bind receives
    // the row's own root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_list_widget_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedListWidgetRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      id = R.id.feed_row_marker;
      TextView feedRowMarker = ViewBindings.findChildViewById(rootView, id);
      if (feedRowMarker == null) {
        break missingId;
      }

      id = R.id.feed_row_meta;
      TextView feedRowMeta = ViewBindings.findChildViewById(rootView, id);
      if (feedRowMeta == null) {
        break missingId;
      }

      // No null check is needed because this is the root itself. A root that is not a LinearLayout
      // throws ClassCastException here, before the thumb and title lookups run.
      LinearLayout feedRowRoot = (LinearLayout) rootView;

      id = R.id.feed_row_thumb;
      ImageView feedRowThumb = ViewBindings.findChildViewById(rootView, id);
      if (feedRowThumb == null) {
        break missingId;
      }

      id = R.id.feed_row_title;
      TextView feedRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedRowTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups have succeeded.
      return new FeedListWidgetRowBinding((LinearLayout) rootView, feedRowMarker, feedRowMeta,
          feedRowRoot, feedRowThumb, feedRowTitle);
    }
    // For example, a row layout that lacks feed_row_thumb still passes the marker and meta checks,
    // and the message names feed_row_thumb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
