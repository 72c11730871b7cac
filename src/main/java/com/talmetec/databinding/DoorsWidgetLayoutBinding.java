/*
 * Binds doors_widget_layout: a LinearLayout root with seven child LinearLayouts, each found by ID.
 * inflate creates the layout and hands its root to bind, and bind can also wrap a view inflated
 * elsewhere. The lookups run in a fixed order, and the first absent ID ends the search with a
 * NullPointerException naming it. A binding can therefore exist only when the layout contains all
 * seven children.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class DoorsWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout doorContinue;

  @NonNull
  public final LinearLayout doorListen;

  @NonNull
  public final LinearLayout doorMail;

  @NonNull
  public final LinearLayout doorNewnote;

  @NonNull
  public final LinearLayout doorNotes;

  @NonNull
  public final LinearLayout doorRead;

  @NonNull
  public final LinearLayout doorWatch;

  /**
   * Private; reached only from bind, after each of the seven views has been found.
   */
  private DoorsWidgetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout doorContinue, @NonNull LinearLayout doorListen,
      @NonNull LinearLayout doorMail, @NonNull LinearLayout doorNewnote,
      @NonNull LinearLayout doorNotes, @NonNull LinearLayout doorRead,
      @NonNull LinearLayout doorWatch) {
    this.rootView = rootView;
    this.doorContinue = doorContinue;
    this.doorListen = doorListen;
    this.doorMail = doorMail;
    this.doorNewnote = doorNewnote;
    this.doorNotes = doorNotes;
    this.doorRead = doorRead;
    this.doorWatch = doorWatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoorsWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoorsWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with parent used only for layout params, so bind always receives the
    // layout's own root; when attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.doors_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoorsWidgetLayoutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      // Lookups run in this order: continue, listen, mail, newnote, notes, read, watch. A later
      // missing ID is not reported while an earlier one is also missing.
      id = R.id.door_continue;
      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
      // child with a matching ID but a different view type fails here with ClassCastException.
      LinearLayout doorContinue = ViewBindings.findChildViewById(rootView, id);
      if (doorContinue == null) {
        break missingId;
      }

      id = R.id.door_listen;
      LinearLayout doorListen = ViewBindings.findChildViewById(rootView, id);
      if (doorListen == null) {
        break missingId;
      }

      id = R.id.door_mail;
      LinearLayout doorMail = ViewBindings.findChildViewById(rootView, id);
      if (doorMail == null) {
        break missingId;
      }

      id = R.id.door_newnote;
      LinearLayout doorNewnote = ViewBindings.findChildViewById(rootView, id);
      if (doorNewnote == null) {
        break missingId;
      }

      id = R.id.door_notes;
      LinearLayout doorNotes = ViewBindings.findChildViewById(rootView, id);
      if (doorNotes == null) {
        break missingId;
      }

      id = R.id.door_read;
      LinearLayout doorRead = ViewBindings.findChildViewById(rootView, id);
      if (doorRead == null) {
        break missingId;
      }

      id = R.id.door_watch;
      LinearLayout doorWatch = ViewBindings.findChildViewById(rootView, id);
      if (doorWatch == null) {
        break missingId;
      }

      // The root cast likewise requires the layout root to be a LinearLayout.
      return new DoorsWidgetLayoutBinding((LinearLayout) rootView, doorContinue, doorListen,
          doorMail, doorNewnote, doorNotes, doorRead, doorWatch);
    }
    // id is still the one that failed. For example, if door_mail is absent, door_continue and
    // door_listen were found and the message names door_mail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
