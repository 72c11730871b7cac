/*
 * Gives callers typed references to the views of the mail compose layout, so no view has to be
 * looked up by ID more than once. Both inflate overloads build the layout and pass its root to
 * bind. Callers can also pass a root they already inflated straight to bind. bind finds each
 * required child by ID and builds the holder only when all ten are present, so a finished instance
 * never has an empty field. Apart from these final references, an instance holds no state.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentMailComposeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mailComposeAttach;

  @NonNull
  public final LinearLayout mailComposeAttachChips;

  @NonNull
  public final HorizontalScrollView mailComposeAttachRow;

  @NonNull
  public final EditText mailComposeBody;

  @NonNull
  public final TextView mailComposeDiscard;

  @NonNull
  public final TextView mailComposeFrom;

  @NonNull
  public final TextView mailComposeSend;

  @NonNull
  public final EditText mailComposeSubject;

  @NonNull
  public final TextView mailComposeTitle;

  @NonNull
  public final AutoCompleteTextView mailComposeTo;

  /**
   * This constructor only stores the references and checks nothing; the fields can be non-null
   * only because bind has already tested each lookup before calling it.
   */
  private FragmentMailComposeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView mailComposeAttach, @NonNull LinearLayout mailComposeAttachChips,
      @NonNull HorizontalScrollView mailComposeAttachRow, @NonNull EditText mailComposeBody,
      @NonNull TextView mailComposeDiscard, @NonNull TextView mailComposeFrom,
      @NonNull TextView mailComposeSend, @NonNull EditText mailComposeSubject,
      @NonNull TextView mailComposeTitle, @NonNull AutoCompleteTextView mailComposeTo) {
    this.rootView = rootView;
    this.mailComposeAttach = mailComposeAttach;
    this.mailComposeAttachChips = mailComposeAttachChips;
    this.mailComposeAttachRow = mailComposeAttachRow;
    this.mailComposeBody = mailComposeBody;
    this.mailComposeDiscard = mailComposeDiscard;
    this.mailComposeFrom = mailComposeFrom;
    this.mailComposeSend = mailComposeSend;
    this.mailComposeSubject = mailComposeSubject;
    this.mailComposeTitle = mailComposeTitle;
    this.mailComposeTo = mailComposeTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMailComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMailComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build layout parameters that
    // fit that parent without adding the view. Attaching happens separately below because the
    // inflater would otherwise return the parent instead of the layout's own root, and bind needs
    // the layout's own root.
    View root = inflater.inflate(R.layout.fragment_mail_compose, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMailComposeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and left unchanged when the code breaks out, so after the block
    // it holds the ID of the first view that was not found. The lookups run in this fixed order,
    // so if both body and subject are absent, only body is reported.
    missingId: {
      id = R.id.mail_compose_attach;
      TextView mailComposeAttach = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeAttach == null) {
        break missingId;
      }

      id = R.id.mail_compose_attach_chips;
      LinearLayout mailComposeAttachChips = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeAttachChips == null) {
        break missingId;
      }

      id = R.id.mail_compose_attach_row;
      HorizontalScrollView mailComposeAttachRow = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeAttachRow == null) {
        break missingId;
      }

      id = R.id.mail_compose_body;
      EditText mailComposeBody = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeBody == null) {
        break missingId;
      }

      id = R.id.mail_compose_discard;
      TextView mailComposeDiscard = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeDiscard == null) {
        break missingId;
      }

      id = R.id.mail_compose_from;
      TextView mailComposeFrom = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeFrom == null) {
        break missingId;
      }

      id = R.id.mail_compose_send;
      TextView mailComposeSend = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeSend == null) {
        break missingId;
      }

      id = R.id.mail_compose_subject;
      EditText mailComposeSubject = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeSubject == null) {
        break missingId;
      }

      id = R.id.mail_compose_title;
      TextView mailComposeTitle = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeTitle == null) {
        break missingId;
      }

      id = R.id.mail_compose_to;
      AutoCompleteTextView mailComposeTo = ViewBindings.findChildViewById(rootView, id);
      if (mailComposeTo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Any other root type fails here
      // with a ClassCastException, not with the missing-view error below.
      return new FragmentMailComposeBinding((LinearLayout) rootView, mailComposeAttach,
          mailComposeAttachChips, mailComposeAttachRow, mailComposeBody, mailComposeDiscard,
          mailComposeFrom, mailComposeSend, mailComposeSubject, mailComposeTitle, mailComposeTo);
    }
    // Only a break reaches this point. For example, if mail_compose_body is absent, the three
    // earlier lookups succeed, id stays at R.id.mail_compose_body, and the message ends with the
    // full resource name whose entry is mail_compose_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
