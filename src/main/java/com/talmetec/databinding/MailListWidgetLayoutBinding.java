/*
 * Binds the mail_list_widget_layout, a LinearLayout holding a header TextView, an empty-state
 * TextView and a ListView, to typed fields. inflate creates the views and calls bind, which looks
 * up the three children by id. mailListWidgetRoot is not looked up but taken from the root view
 * itself. Any missing child makes bind throw, naming that child's id, so a returned binding always
 * has all five references set.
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

public final class MailListWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mailListWidgetEmpty;

  @NonNull
  public final TextView mailListWidgetHeader;

  @NonNull
  public final ListView mailListWidgetList;

  @NonNull
  public final LinearLayout mailListWidgetRoot;

  private MailListWidgetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mailListWidgetEmpty, @NonNull TextView mailListWidgetHeader,
      @NonNull ListView mailListWidgetList, @NonNull LinearLayout mailListWidgetRoot) {
    this.rootView = rootView;
    this.mailListWidgetEmpty = mailListWidgetEmpty;
    this.mailListWidgetHeader = mailListWidgetHeader;
    this.mailListWidgetList = mailListWidgetList;
    this.mailListWidgetRoot = mailListWidgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MailListWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the layout is built detached, with no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MailListWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater; the parent only informs layout params, and the
    // addView below does the attaching, so that path needs a non-null parent.
    View root = inflater.inflate(R.layout.mail_list_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MailListWidgetLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search stops at the first missing view; a missing mail_list_widget_list leaves id set to
    // it at the break.
    missingId: {
      id = R.id.mail_list_widget_empty;
      TextView mailListWidgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (mailListWidgetEmpty == null) {
        break missingId;
      }

      id = R.id.mail_list_widget_header;
      TextView mailListWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (mailListWidgetHeader == null) {
        break missingId;
      }

      id = R.id.mail_list_widget_list;
      ListView mailListWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (mailListWidgetList == null) {
        break missingId;
      }

      // No lookup is done for this field; it is the root itself cast to LinearLayout, so
      // mailListWidgetRoot and getRoot() return the same object and id is not changed.
      LinearLayout mailListWidgetRoot = (LinearLayout) rootView;

      // The root is passed twice, once as the private root and once as mailListWidgetRoot, and
      // both hold the same view.
      return new MailListWidgetLayoutBinding((LinearLayout) rootView, mailListWidgetEmpty,
          mailListWidgetHeader, mailListWidgetList, mailListWidgetRoot);
    }
    // id names the child whose lookup failed, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
