/*
 * Gives typed access to the six views of the item_reading_event layout: five TextViews and one
 * ImageView, all under a LinearLayout root. Inflation and binding run in one direction: inflate
 * builds the tree, then bind resolves every child by id and builds the binding through the private
 * constructor. The lookup is all or nothing. Either each field is filled, or an exception names
 * the first missing id and no binding is returned.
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

public final class ItemReadingEventBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventExcerpt;

  @NonNull
  public final TextView eventHeader;

  @NonNull
  public final TextView eventMark;

  @NonNull
  public final TextView eventMeta;

  @NonNull
  public final ImageView eventThumb;

  @NonNull
  public final TextView eventTitle;

  private ItemReadingEventBinding(@NonNull LinearLayout rootView, @NonNull TextView eventExcerpt,
      @NonNull TextView eventHeader, @NonNull TextView eventMark, @NonNull TextView eventMeta,
      @NonNull ImageView eventThumb, @NonNull TextView eventTitle) {
    this.rootView = rootView;
    this.eventExcerpt = eventExcerpt;
    this.eventHeader = eventHeader;
    this.eventMark = eventMark;
    this.eventMeta = eventMeta;
    this.eventThumb = eventThumb;
    this.eventTitle = eventTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReadingEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated row has no container-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReadingEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only shapes layout params
    // here, and the explicit addView below does the attaching, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_reading_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReadingEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order and stop at the first miss; if event_meta is absent, id still
    // equals R.id.event_meta at the break, and event_thumb and event_title are skipped.
    missingId: {
      id = R.id.event_excerpt;
      TextView eventExcerpt = ViewBindings.findChildViewById(rootView, id);
      if (eventExcerpt == null) {
        break missingId;
      }

      id = R.id.event_header;
      TextView eventHeader = ViewBindings.findChildViewById(rootView, id);
      if (eventHeader == null) {
        break missingId;
      }

      id = R.id.event_mark;
      TextView eventMark = ViewBindings.findChildViewById(rootView, id);
      if (eventMark == null) {
        break missingId;
      }

      id = R.id.event_meta;
      TextView eventMeta = ViewBindings.findChildViewById(rootView, id);
      if (eventMeta == null) {
        break missingId;
      }

      id = R.id.event_thumb;
      ImageView eventThumb = ViewBindings.findChildViewById(rootView, id);
      if (eventThumb == null) {
        break missingId;
      }

      id = R.id.event_title;
      TextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      // Casting rootView assumes the layout root is a LinearLayout, and a view of another type
      // throws ClassCastException.
      return new ItemReadingEventBinding((LinearLayout) rootView, eventExcerpt, eventHeader,
          eventMark, eventMeta, eventThumb, eventTitle);
    }
    // Only reached through a break, so id is the resource of the missing view and its name goes
    // into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
