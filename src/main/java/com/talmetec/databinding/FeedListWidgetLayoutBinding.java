/*
 * Binds feed_list_widget_layout: a LinearLayout root holding two TextViews and a ListView. inflate
 * creates the layout and passes its root to bind, which finds the three children by ID and throws
 * NullPointerException naming the first one absent. The root is exposed both through getRoot and
 * as feedListWidgetRoot, so both refer to the same view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FeedListWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView feedListWidgetEmpty;

  @NonNull
  public final TextView feedListWidgetHeader;

  @NonNull
  public final ListView feedListWidgetList;

  /**
   * Same object as rootView; bind assigns it from the root itself rather than from a lookup.
   */
  @NonNull
  public final LinearLayout feedListWidgetRoot;

  private FeedListWidgetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView feedListWidgetEmpty, @NonNull TextView feedListWidgetHeader,
      @NonNull ListView feedListWidgetList, @NonNull LinearLayout feedListWidgetRoot) {
    this.rootView = rootView;
    this.feedListWidgetEmpty = feedListWidgetEmpty;
    this.feedListWidgetHeader = feedListWidgetHeader;
    this.feedListWidgetList = feedListWidgetList;
    this.feedListWidgetRoot = feedListWidgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedListWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedListWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by hand after a detached inflate, so the binding wraps the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_list_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedListWidgetLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      // The lookup order (empty, header, list) decides which ID the exception names when several
      // are missing.
      id = R.id.feed_list_widget_empty;
      TextView feedListWidgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (feedListWidgetEmpty == null) {
        break missingId;
      }

      id = R.id.feed_list_widget_header;
      TextView feedListWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedListWidgetHeader == null) {
        break missingId;
      }

      id = R.id.feed_list_widget_list;
      ListView feedListWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (feedListWidgetList == null) {
        break missingId;
      }

      // Taken from the root without a check, because the root cannot be missing; a root that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout feedListWidgetRoot = (LinearLayout) rootView;

      return new FeedListWidgetLayoutBinding((LinearLayout) rootView, feedListWidgetEmpty,
          feedListWidgetHeader, feedListWidgetList, feedListWidgetRoot);
    }
    // Only reached by a break, so id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
