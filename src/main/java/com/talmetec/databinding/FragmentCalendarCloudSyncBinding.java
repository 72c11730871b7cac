/*
 * Gives typed, final references to the views of the fragment_calendar_cloud_sync layout: two
 * lists, each with its own label, empty-state text and enclosing layout, plus a passphrase field
 * with a remember checkbox, a compare button, a title and a progress bar. inflate builds the tree
 * from the layout resource and passes its root to bind. Callers may also call bind on a tree they
 * already hold. bind looks up each id in a fixed order and either constructs the instance or
 * throws with the name of the first missing id.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talmetec.R;

public final class FragmentCalendarCloudSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonCompare;

  @NonNull
  public final TextView fromCloudListEmpty;

  @NonNull
  public final ListView fromCloudListView;

  @NonNull
  public final RelativeLayout fromCloudListViewLayout;

  @NonNull
  public final TextView fromCloudText;

  @NonNull
  public final ProgressBar mainProgress;

  /**
   * The text field and its TextInputLayout are looked up by separate ids, so each must carry its
   * own id in the layout; finding the layout does not supply the field.
   */
  @NonNull
  public final TextInputEditText passphraseEditText;

  @NonNull
  public final TextInputLayout passphraseLayout;

  @NonNull
  public final CheckBox rememberPassphraseCheckbox;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView toCloudListEmpty;

  @NonNull
  public final ListView toCloudListView;

  @NonNull
  public final RelativeLayout toCloudListViewLayout;

  @NonNull
  public final TextView toCloudText;

  private FragmentCalendarCloudSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonCompare, @NonNull TextView fromCloudListEmpty,
      @NonNull ListView fromCloudListView, @NonNull RelativeLayout fromCloudListViewLayout,
      @NonNull TextView fromCloudText, @NonNull ProgressBar mainProgress,
      @NonNull TextInputEditText passphraseEditText, @NonNull TextInputLayout passphraseLayout,
      @NonNull CheckBox rememberPassphraseCheckbox, @NonNull TextView titleText,
      @NonNull TextView toCloudListEmpty, @NonNull ListView toCloudListView,
      @NonNull RelativeLayout toCloudListViewLayout, @NonNull TextView toCloudText) {
    this.rootView = rootView;
    this.buttonCompare = buttonCompare;
    this.fromCloudListEmpty = fromCloudListEmpty;
    this.fromCloudListView = fromCloudListView;
    this.fromCloudListViewLayout = fromCloudListViewLayout;
    this.fromCloudText = fromCloudText;
    this.mainProgress = mainProgress;
    this.passphraseEditText = passphraseEditText;
    this.passphraseLayout = passphraseLayout;
    this.rememberPassphraseCheckbox = rememberPassphraseCheckbox;
    this.titleText = titleText;
    this.toCloudListEmpty = toCloudListEmpty;
    this.toCloudListView = toCloudListView;
    this.toCloudListViewLayout = toCloudListViewLayout;
    this.toCloudText = toCloudText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static FragmentCalendarCloudSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because parent.addView is then called directly on
   * it.
   */
  @NonNull
  public static FragmentCalendarCloudSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's root rather than the
    // parent, which is what bind expects. Attaching follows by hand.
    View root = inflater.inflate(R.layout.fragment_calendar_cloud_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be a ConstraintLayout, or the cast before construction throws a
   * ClassCastException. Example: if every view up to from_cloud_text exists but main_progress does
   * not, id holds R.id.main_progress when the block is left, and the exception names that
   * resource.
   */
  @NonNull
  public static FragmentCalendarCloudSyncBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Success returns from inside the block, so reaching the code after it always means some
    // lookup returned null.
    missingId: {
      id = R.id.button_compare;
      // A view found under this id but of another class fails with a ClassCastException at this
      // assignment, since the lookup result is cast to the declared type.
      Button buttonCompare = ViewBindings.findChildViewById(rootView, id);
      if (buttonCompare == null) {
        break missingId;
      }

      id = R.id.from_cloud_list_empty;
      TextView fromCloudListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (fromCloudListEmpty == null) {
        break missingId;
      }

      id = R.id.from_cloud_list_view;
      ListView fromCloudListView = ViewBindings.findChildViewById(rootView, id);
      if (fromCloudListView == null) {
        break missingId;
      }

      id = R.id.from_cloud_list_view_layout;
      RelativeLayout fromCloudListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (fromCloudListViewLayout == null) {
        break missingId;
      }

      id = R.id.from_cloud_text;
      TextView fromCloudText = ViewBindings.findChildViewById(rootView, id);
      if (fromCloudText == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.passphrase_edit_text;
      TextInputEditText passphraseEditText = ViewBindings.findChildViewById(rootView, id);
      if (passphraseEditText == null) {
        break missingId;
      }

      id = R.id.passphrase_layout;
      TextInputLayout passphraseLayout = ViewBindings.findChildViewById(rootView, id);
      if (passphraseLayout == null) {
        break missingId;
      }

      id = R.id.remember_passphrase_checkbox;
      CheckBox rememberPassphraseCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rememberPassphraseCheckbox == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.to_cloud_list_empty;
      TextView toCloudListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (toCloudListEmpty == null) {
        break missingId;
      }

      id = R.id.to_cloud_list_view;
      ListView toCloudListView = ViewBindings.findChildViewById(rootView, id);
      if (toCloudListView == null) {
        break missingId;
      }

      id = R.id.to_cloud_list_view_layout;
      RelativeLayout toCloudListViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (toCloudListViewLayout == null) {
        break missingId;
      }

      id = R.id.to_cloud_text;
      TextView toCloudText = ViewBindings.findChildViewById(rootView, id);
      if (toCloudText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order. The from-cloud and to-cloud TextView,
      // ListView and RelativeLayout parameters have matching types, so swapping them would compile
      // and silently mix up the two lists.
      return new FragmentCalendarCloudSyncBinding((ConstraintLayout) rootView, buttonCompare,
          fromCloudListEmpty, fromCloudListView, fromCloudListViewLayout, fromCloudText,
          mainProgress, passphraseEditText, passphraseLayout, rememberPassphraseCheckbox, titleText,
          toCloudListEmpty, toCloudListView, toCloudListViewLayout, toCloudText);
    }
    // getResourceName throws Resources.NotFoundException for an id with no name; otherwise the
    // message ends with the package-qualified entry name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
