/*
 * Binds the item_contact layout, a LinearLayout row with an avatar image and name and sub text
 * views. inflate creates the row and passes its root to bind, which finds the three children by id
 * and either returns a binding holding all of them or throws, naming the first id it could not
 * find.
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

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactAvatar;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactSub;

  /**
   * Only bind constructs this, after confirming each of the three views is non-null.
   */
  private ItemContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView contactAvatar,
      @NonNull TextView contactName, @NonNull TextView contactSub) {
    this.rootView = rootView;
    this.contactAvatar = contactAvatar;
    this.contactName = contactName;
    this.contactSub = contactSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the row itself rather than parent, which the
    // LinearLayout cast in bind requires.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    // attachToParent true with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id survives the break and can be named.
    int id;
    missingId: {
      id = R.id.contact_avatar;
      ImageView contactAvatar = ViewBindings.findChildViewById(rootView, id);
      if (contactAvatar == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_sub;
      TextView contactSub = ViewBindings.findChildViewById(rootView, id);
      if (contactSub == null) {
        break missingId;
      }

      return new ItemContactBinding((LinearLayout) rootView, contactAvatar, contactName, contactSub);
    }
    // If contact_sub is the missing view, avatar and name were found first and the message ends in
    // id/contact_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
