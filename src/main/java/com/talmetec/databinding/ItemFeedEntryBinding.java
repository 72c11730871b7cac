/*
 * Binds the item_feed_entry layout, a LinearLayout row holding an image and text views for the
 * title, blurb, meta line and star. Both inflate overloads produce the row and pass its root to
 * bind, which resolves the five children by id in a fixed order and returns a binding only when
 * all are present. Otherwise it stops at the first missing id and throws a NullPointerException
 * carrying that resource name.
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

public final class ItemFeedEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView entryBlurb;

  @NonNull
  public final ImageView entryImage;

  @NonNull
  public final TextView entryMeta;

  @NonNull
  public final TextView entryStar;

  @NonNull
  public final TextView entryTitle;

  /**
   * Private, so every instance comes from bind with all five views already checked for null.
   */
  private ItemFeedEntryBinding(@NonNull LinearLayout rootView, @NonNull TextView entryBlurb,
      @NonNull ImageView entryImage, @NonNull TextView entryMeta, @NonNull TextView entryStar,
      @NonNull TextView entryTitle) {
    this.rootView = rootView;
    this.entryBlurb = entryBlurb;
    this.entryImage = entryImage;
    this.entryMeta = entryMeta;
    this.entryStar = entryStar;
    this.entryTitle = entryTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a container leaves the row without layout params from a parent until
    // something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToRoot stays false because with true the
    // inflater would return parent, and bind would then cast and search the parent instead of the
    // row.
    View root = inflater.inflate(R.layout.item_feed_entry, parent, false);
    // A null parent combined with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedEntryBinding bind(@NonNull View rootView) {
    // Each lookup writes its id here first, so after a break this still names the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.entry_blurb;
      TextView entryBlurb = ViewBindings.findChildViewById(rootView, id);
      if (entryBlurb == null) {
        break missingId;
      }

      id = R.id.entry_image;
      ImageView entryImage = ViewBindings.findChildViewById(rootView, id);
      if (entryImage == null) {
        break missingId;
      }

      id = R.id.entry_meta;
      TextView entryMeta = ViewBindings.findChildViewById(rootView, id);
      if (entryMeta == null) {
        break missingId;
      }

      id = R.id.entry_star;
      TextView entryStar = ViewBindings.findChildViewById(rootView, id);
      if (entryStar == null) {
        break missingId;
      }

      id = R.id.entry_title;
      TextView entryTitle = ViewBindings.findChildViewById(rootView, id);
      if (entryTitle == null) {
        break missingId;
      }

      // The row root must be a LinearLayout; any other root type throws ClassCastException here.
      return new ItemFeedEntryBinding((LinearLayout) rootView, entryBlurb, entryImage, entryMeta,
          entryStar, entryTitle);
    }
    // Example: with entry_meta absent, blurb and image were found, star and title are never looked
    // up, and the message ends in id/entry_meta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
