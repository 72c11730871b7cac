/*
 * Binds the list_item_calendar_sync layout, a ConstraintLayout holding a Button and three
 * TextViews, to final typed fields. inflate creates the views and defers to bind, and bind
 * resolves all four children by id before calling the private constructor. A layout that lacks any
 * of them produces an exception naming the missing id instead of a partly filled binding. Callers
 * keep the binding and read its fields; nothing in it changes after construction.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ListItemCalendarSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button calendarSyncButton;

  @NonNull
  public final TextView calendarSyncCloudLastModification;

  @NonNull
  public final TextView calendarSyncFileLastModification;

  @NonNull
  public final TextView calendarSyncName;

  private ListItemCalendarSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button calendarSyncButton, @NonNull TextView calendarSyncCloudLastModification,
      @NonNull TextView calendarSyncFileLastModification, @NonNull TextView calendarSyncName) {
    this.rootView = rootView;
    this.calendarSyncButton = calendarSyncButton;
    this.calendarSyncCloudLastModification = calendarSyncCloudLastModification;
    this.calendarSyncFileLastModification = calendarSyncFileLastModification;
    this.calendarSyncName = calendarSyncName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCalendarSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no layout params come from a container and the root is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemCalendarSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the inflater returns the item's own root rather than the
    // parent; attaching happens only through addView below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.list_item_calendar_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCalendarSyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before searching, so breaking out at any step leaves that id behind;
    // a missing calendar_sync_file_last_modification stops the search before calendar_sync_name is
    // tried.
    missingId: {
      id = R.id.calendar_sync_button;
      Button calendarSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarSyncButton == null) {
        break missingId;
      }

      id = R.id.calendar_sync_cloud_last_modification;
      TextView calendarSyncCloudLastModification = ViewBindings.findChildViewById(rootView, id);
      if (calendarSyncCloudLastModification == null) {
        break missingId;
      }

      id = R.id.calendar_sync_file_last_modification;
      TextView calendarSyncFileLastModification = ViewBindings.findChildViewById(rootView, id);
      if (calendarSyncFileLastModification == null) {
        break missingId;
      }

      id = R.id.calendar_sync_name;
      TextView calendarSyncName = ViewBindings.findChildViewById(rootView, id);
      if (calendarSyncName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, because getRoot returns that type and the cast throws
      // ClassCastException otherwise.
      return new ListItemCalendarSyncBinding((ConstraintLayout) rootView, calendarSyncButton,
          calendarSyncCloudLastModification, calendarSyncFileLastModification, calendarSyncName);
    }
    // Converts the failing id to its resource name so the message identifies which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
