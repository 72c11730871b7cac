/*
 * Inflates or wraps the calendar Google Drive sync layout and exposes its ten required child views
 * as final fields, with the ConstraintLayout root available through getRoot. Both inflate
 * overloads end in bind, which looks up each view id in a fixed order and creates an instance only
 * when every one is found. The private constructor is called only from bind, so a returned binding
 * never holds a null view and its fields never change afterwards.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

/**
 * An instance keeps no state beyond the root passed to bind and the views found under it.
 */
public final class FragmentCalendarGoogleDriveSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCompare;

  @NonNull
  public final Button buttonSignIn;

  @NonNull
  public final CheckBox googleDriveBackgroundSync;

  @NonNull
  public final TextView googleDriveStatusMessage;

  /**
   * Typed as plain View, so bind accepts a view of any class under the hr2 id and only checks that
   * it exists.
   */
  @NonNull
  public final View hr2;

  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final TextView syncListEmpty;

  /**
   * The list and its enclosing RelativeLayout have separate ids, and bind requires both.
   */
  @NonNull
  public final RecyclerView syncListView;

  @NonNull
  public final RelativeLayout syncListViewLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Private so that bind is the only way to get an instance, and only after every lookup has
   * succeeded; the argument order must match the call in bind because several parameters share a
   * type.
   */
  private FragmentCalendarGoogleDriveSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCompare, @NonNull Button buttonSignIn,
      @NonNull CheckBox googleDriveBackgroundSync, @NonNull TextView googleDriveStatusMessage,
      @NonNull View hr2, @NonNull ProgressBar mainProgress, @NonNull TextView syncListEmpty,
      @NonNull RecyclerView syncListView, @NonNull RelativeLayout syncListViewLayout,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.buttonCompare = buttonCompare;
    this.buttonSignIn = buttonSignIn;
    this.googleDriveBackgroundSync = googleDriveBackgroundSync;
    this.googleDriveStatusMessage = googleDriveStatusMessage;
    this.hr2 = hr2;
    this.mainProgress = mainProgress;
    this.syncListEmpty = syncListEmpty;
    this.syncListView = syncListView;
    this.syncListViewLayout = syncListViewLayout;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the object bind received, already cast to ConstraintLayout, with no new lookup.
    return rootView;
  }

  @NonNull
  public static FragmentCalendarGoogleDriveSyncBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent layout to resolve layout params against, and the
    // new root is not attached anywhere, so the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarGoogleDriveSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build matching layout params, but attachment is
    // always false here, so the call returns the layout root rather than the parent, and bind
    // receives that root.
    View root = inflater.inflate(R.layout.fragment_calendar_google_drive_sync, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarGoogleDriveSyncBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // In this labelled block, each failed lookup breaks out past the return and leaves id set to
    // the view that was not found, so the exception below names the first absent view in this
    // order.
    missingId: {
      id = R.id.button_compare;
      // findChildViewById searches below rootView and returns null when the id is absent; if a
      // view with this id exists but is of another class, the assignment throws ClassCastException
      // before the null check runs.
      Button buttonCompare = ViewBindings.findChildViewById(rootView, id);
      if (buttonCompare == null) {
        break missingId;
      }

      id = R.id.button_sign_in;
      Button buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      id = R.id.google_drive_background_sync;
      CheckBox googleDriveBackgroundSync = ViewBindings.findChildViewById(rootView, id);
      if (googleDriveBackgroundSync == null) {
        break missingId;
      }

      id = R.id.google_drive_status_message;
      TextView googleDriveStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (googleDriveStatusMessage == null) {
        break missingId;
      }

      id = R.id.hr2;
      View hr2 = ViewBindings.findChildViewById(rootView, id);
      if (hr2 == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.sync_list_empty;
      TextView syncListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (syncListEmpty == null) {
        break missingId;
      }

      id = R.id.sync_list_view;
      RecyclerView syncListView = ViewBindings.findChildViewById(rootView, id);
      if (syncListView == null) {
        break missingId;
      }

      id = R.id.sync_list_view_layout;
      RelativeLayout syncListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncListViewLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException even when all ten views exist.
      return new FragmentCalendarGoogleDriveSyncBinding((ConstraintLayout) rootView, buttonCompare,
          buttonSignIn, googleDriveBackgroundSync, googleDriveStatusMessage, hr2, mainProgress,
          syncListEmpty, syncListView, syncListViewLayout, titleText);
    }
    // Example: if button_compare is found but button_sign_in is not, id still holds
    // R.id.button_sign_in, so the message ends with a resource name of the form
    // package:id/button_sign_in.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
