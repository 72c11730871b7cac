/*
 * Binds the fragment_ledger_rhizome layout, whose root is a FrameLayout rather than a
 * LinearLayout. Inflate creates the tree and passes its root to bind. Bind requires six children,
 * each of which must exist, and passes them to the private constructor; the first one not found
 * ends binding with an exception naming it.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentLedgerRhizomeBinding implements ViewBinding {
  /**
   * Typed as FrameLayout, so getRoot returns a FrameLayout. Bind's cast requires the layout root
   * to be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout rhizomeCard;

  @NonNull
  public final TextView rhizomeClose;

  @NonNull
  public final LinearLayout rhizomeColumn;

  @NonNull
  public final ScrollView rhizomeScroll;

  @NonNull
  public final TextView rhizomeSubject;

  @NonNull
  public final TextView rhizomeTitle;

  /**
   * Called only from bind, after all six views have been found. Four parameters are TextView or
   * LinearLayout pairs, so the argument order matters.
   */
  private FragmentLedgerRhizomeBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout rhizomeCard, @NonNull TextView rhizomeClose,
      @NonNull LinearLayout rhizomeColumn, @NonNull ScrollView rhizomeScroll,
      @NonNull TextView rhizomeSubject, @NonNull TextView rhizomeTitle) {
    this.rootView = rootView;
    this.rhizomeCard = rhizomeCard;
    this.rhizomeClose = rhizomeClose;
    this.rhizomeColumn = rhizomeColumn;
    this.rhizomeScroll = rhizomeScroll;
    this.rhizomeSubject = rhizomeSubject;
    this.rhizomeTitle = rhizomeTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLedgerRhizomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLedgerRhizomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the layout's own root comes back for bind. If
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_ledger_rhizome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Six lookups in a fixed order, each limited to descendants of rootView. The first null one
   * decides which id the error reports.
   */
  @NonNull
  public static FragmentLedgerRhizomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Setting id before each lookup leaves it naming the failed view. For example, if
      // rhizome_card and rhizome_close are found but rhizome_column is not, id is
      // R.id.rhizome_column.
      id = R.id.rhizome_card;
      LinearLayout rhizomeCard = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeCard == null) {
        break missingId;
      }

      id = R.id.rhizome_close;
      TextView rhizomeClose = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeClose == null) {
        break missingId;
      }

      id = R.id.rhizome_column;
      LinearLayout rhizomeColumn = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeColumn == null) {
        break missingId;
      }

      id = R.id.rhizome_scroll;
      ScrollView rhizomeScroll = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeScroll == null) {
        break missingId;
      }

      id = R.id.rhizome_subject;
      TextView rhizomeSubject = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeSubject == null) {
        break missingId;
      }

      id = R.id.rhizome_title;
      TextView rhizomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (rhizomeTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. A root of another class fails here with
      // ClassCastException.
      return new FragmentLedgerRhizomeBinding((FrameLayout) rootView, rhizomeCard, rhizomeClose,
          rhizomeColumn, rhizomeScroll, rhizomeSubject, rhizomeTitle);
    }
    // Reports only the first missing view, even if later lookups would also fail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
