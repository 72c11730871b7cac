/*
 * Binds the mail_list_widget_row layout: three TextViews for marker, meta and title, plus the
 * row's LinearLayout root. inflate builds the row and hands it to bind, which resolves the
 * TextViews by id and reuses the root view for mailRowRoot. If any lookup returns null, bind
 * throws with that id's name, so a returned binding holds no null field.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class MailListWidgetRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mailRowMarker;

  @NonNull
  public final TextView mailRowMeta;

  @NonNull
  public final LinearLayout mailRowRoot;

  @NonNull
  public final TextView mailRowTitle;

  private MailListWidgetRowBinding(@NonNull LinearLayout rootView, @NonNull TextView mailRowMarker,
      @NonNull TextView mailRowMeta, @NonNull LinearLayout mailRowRoot,
      @NonNull TextView mailRowTitle) {
    this.rootView = rootView;
    this.mailRowMarker = mailRowMarker;
    this.mailRowMeta = mailRowMeta;
    this.mailRowRoot = mailRowRoot;
    this.mailRowTitle = mailRowTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailListWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the row with no parent, so it has no container-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailListWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gets layout params without attaching; addView below attaches
    // when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.mail_list_widget_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailListWidgetRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first; if mail_row_meta is missing, the break leaves id at
    // R.id.mail_row_meta and mail_row_title is never tried.
    missingId: {
      id = R.id.mail_row_marker;
      TextView mailRowMarker = ViewBindings.findChildViewById(rootView, id);
      if (mailRowMarker == null) {
        break missingId;
      }

      id = R.id.mail_row_meta;
      TextView mailRowMeta = ViewBindings.findChildViewById(rootView, id);
      if (mailRowMeta == null) {
        break missingId;
      }

      // The root view itself fills this field, so mailRowRoot is the same object getRoot()
      // returns; the cast fails with ClassCastException if the root is not a LinearLayout.
      LinearLayout mailRowRoot = (LinearLayout) rootView;

      id = R.id.mail_row_title;
      TextView mailRowTitle = ViewBindings.findChildViewById(rootView, id);
      if (mailRowTitle == null) {
        break missingId;
      }

      return new MailListWidgetRowBinding((LinearLayout) rootView, mailRowMarker, mailRowMeta,
          mailRowRoot, mailRowTitle);
    }
    // Reached only after a break, with id holding the missing view, whose resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
