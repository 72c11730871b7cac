/*
 * Binds the views of the fragment_rolodex layout: inflate builds the tree from that resource and
 * bind resolves eight required descendants by id before constructing the binding with the root. A
 * binding exists only when all eight were found; otherwise bind throws NullPointerException naming
 * the first missing id.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentRolodexBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; the eight child views are public final fields read
   * directly by callers.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addContactButton;

  @NonNull
  public final RecyclerView contactsRecycler;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button importButton;

  @NonNull
  public final Button pushButton;

  @NonNull
  public final EditText searchField;

  @NonNull
  public final Button sourceCrmButton;

  @NonNull
  public final Button sourceLocalButton;

  private FragmentRolodexBinding(@NonNull LinearLayout rootView, @NonNull Button addContactButton,
      @NonNull RecyclerView contactsRecycler, @NonNull TextView emptyText,
      @NonNull Button importButton, @NonNull Button pushButton, @NonNull EditText searchField,
      @NonNull Button sourceCrmButton, @NonNull Button sourceLocalButton) {
    this.rootView = rootView;
    this.addContactButton = addContactButton;
    this.contactsRecycler = contactsRecycler;
    this.emptyText = emptyText;
    this.importButton = importButton;
    this.pushButton = pushButton;
    this.searchField = searchField;
    this.sourceCrmButton = sourceCrmButton;
    this.sourceLocalButton = sourceLocalButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRolodexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRolodexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root rather than the parent, so
    // bind searches from the right view; with attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_rolodex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * emptyText and searchField use the same ids as views in fragment_reading_log, but each lookup
   * searches only under rootView, so the match comes from this tree alone.
   */
  @NonNull
  public static FragmentRolodexBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that after a break it holds the id of the first view not
    // found, in the order listed here.
    missingId: {
      id = R.id.add_contact_button;
      Button addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.contacts_recycler;
      RecyclerView contactsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contactsRecycler == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.import_button;
      Button importButton = ViewBindings.findChildViewById(rootView, id);
      if (importButton == null) {
        break missingId;
      }

      id = R.id.push_button;
      Button pushButton = ViewBindings.findChildViewById(rootView, id);
      if (pushButton == null) {
        break missingId;
      }

      id = R.id.search_field;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      id = R.id.source_crm_button;
      Button sourceCrmButton = ViewBindings.findChildViewById(rootView, id);
      if (sourceCrmButton == null) {
        break missingId;
      }

      id = R.id.source_local_button;
      Button sourceLocalButton = ViewBindings.findChildViewById(rootView, id);
      if (sourceLocalButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentRolodexBinding((LinearLayout) rootView, addContactButton,
          contactsRecycler, emptyText, importButton, pushButton, searchField, sourceCrmButton,
          sourceLocalButton);
    }
    // For example, if add_contact_button is found but contacts_recycler is absent, the break
    // leaves id as R.id.contacts_recycler and the message ends with a resource name ending in
    // id/contacts_recycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
