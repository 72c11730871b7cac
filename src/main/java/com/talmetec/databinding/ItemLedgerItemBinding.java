/*
 * Wraps the item_ledger_item layout so callers reach its five child views through typed final
 * fields instead of repeated id lookups. Both inflate overloads build the view tree and hand it to
 * bind, which finds each child by id and either returns a complete binding or throws. Code that
 * already holds an inflated view calls bind directly. Once construction succeeds no field is null,
 * and the binding holds nothing beyond these view references.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ItemLedgerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton liAssignee;

  @NonNull
  public final ImageView liInk;

  @NonNull
  public final TextView liLead;

  @NonNull
  public final TextView liText;

  @NonNull
  public final ImageButton liToggle;

  private ItemLedgerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton liAssignee,
      @NonNull ImageView liInk, @NonNull TextView liLead, @NonNull TextView liText,
      @NonNull ImageButton liToggle) {
    this.rootView = rootView;
    this.liAssignee = liAssignee;
    this.liInk = liInk;
    this.liLead = liLead;
    this.liText = liText;
    this.liToggle = liToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLedgerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLedgerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is left to addView below; when attachToParent is true, parent must therefore be
    // non-null.
    View root = inflater.inflate(R.layout.item_ledger_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLedgerItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the latest lookup, so a break leaves it naming the first absent
    // view; if li_lead is missing, the search stops there and li_text and li_toggle are never
    // looked up.
    missingId: {
      id = R.id.li_assignee;
      ImageButton liAssignee = ViewBindings.findChildViewById(rootView, id);
      if (liAssignee == null) {
        break missingId;
      }

      id = R.id.li_ink;
      ImageView liInk = ViewBindings.findChildViewById(rootView, id);
      if (liInk == null) {
        break missingId;
      }

      id = R.id.li_lead;
      TextView liLead = ViewBindings.findChildViewById(rootView, id);
      if (liLead == null) {
        break missingId;
      }

      id = R.id.li_text;
      TextView liText = ViewBindings.findChildViewById(rootView, id);
      if (liText == null) {
        break missingId;
      }

      id = R.id.li_toggle;
      ImageButton liToggle = ViewBindings.findChildViewById(rootView, id);
      if (liToggle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ItemLedgerItemBinding((LinearLayout) rootView, liAssignee, liInk, liLead, liText,
          liToggle);
    }
    // getResourceName turns the numeric id back into its full resource name, one ending in
    // id/li_lead in the example above, so the message points at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
