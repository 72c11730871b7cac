/*
 * Binds the fragment_bookshelf layout to fifteen typed child views plus its LinearLayout root. The
 * children include buttons, images, text, a progress bar, two nested LinearLayouts, a
 * ConstraintLayout and a ScrollView. inflate builds the view tree and passes it to bind. bind
 * resolves each ID in sequence, and any single missing view stops it with a NullPointerException,
 * so no partly filled binding is ever returned. Because the object is only created after every
 * lookup succeeds, callers can use every public field without null checks.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentBookshelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageButton gotoButton;

  @NonNull
  public final Button levelButton;

  @NonNull
  public final ImageView navigatorImageView;

  @NonNull
  public final ImageButton notesGoto;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout shelfColumn;

  @NonNull
  public final ImageView shelfGrip;

  @NonNull
  public final ImageButton shelfPageDown;

  @NonNull
  public final ImageButton shelfPageUp;

  @NonNull
  public final LinearLayout shelfPill;

  @NonNull
  public final ConstraintLayout shelfRail;

  @NonNull
  public final ScrollView shelfScroll;

  @NonNull
  public final TextView titleText;

  private FragmentBookshelfBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyText,
      @NonNull ImageButton gotoButton, @NonNull Button levelButton,
      @NonNull ImageView navigatorImageView, @NonNull ImageButton notesGoto,
      @NonNull TextView periodText, @NonNull ProgressBar progress,
      @NonNull LinearLayout shelfColumn, @NonNull ImageView shelfGrip,
      @NonNull ImageButton shelfPageDown, @NonNull ImageButton shelfPageUp,
      @NonNull LinearLayout shelfPill, @NonNull ConstraintLayout shelfRail,
      @NonNull ScrollView shelfScroll, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.gotoButton = gotoButton;
    this.levelButton = levelButton;
    this.navigatorImageView = navigatorImageView;
    this.notesGoto = notesGoto;
    this.periodText = periodText;
    this.progress = progress;
    this.shelfColumn = shelfColumn;
    this.shelfGrip = shelfGrip;
    this.shelfPageDown = shelfPageDown;
    this.shelfPageUp = shelfPageUp;
    this.shelfPill = shelfPill;
    this.shelfRail = shelfRail;
    this.shelfScroll = shelfScroll;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true the root is added below,
    // and the parent must then be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookshelfBinding bind(@NonNull View rootView) {
    int id;
    // The children are checked in the order written here, which runs alphabetically by ID name.
    // When several views are missing, only the first in this order is reported. For example, if
    // both shelf_grip and title_text are absent, the block breaks at shelf_grip with id set to
    // R.id.shelf_grip. The exception then names shelf_grip, and title_text is never looked up.
    missingId: {
      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.goto_button;
      ImageButton gotoButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoButton == null) {
        break missingId;
      }

      id = R.id.level_button;
      Button levelButton = ViewBindings.findChildViewById(rootView, id);
      if (levelButton == null) {
        break missingId;
      }

      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.notes_goto;
      ImageButton notesGoto = ViewBindings.findChildViewById(rootView, id);
      if (notesGoto == null) {
        break missingId;
      }

      id = R.id.period_text;
      TextView periodText = ViewBindings.findChildViewById(rootView, id);
      if (periodText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shelf_column;
      LinearLayout shelfColumn = ViewBindings.findChildViewById(rootView, id);
      if (shelfColumn == null) {
        break missingId;
      }

      id = R.id.shelf_grip;
      ImageView shelfGrip = ViewBindings.findChildViewById(rootView, id);
      if (shelfGrip == null) {
        break missingId;
      }

      id = R.id.shelf_page_down;
      ImageButton shelfPageDown = ViewBindings.findChildViewById(rootView, id);
      if (shelfPageDown == null) {
        break missingId;
      }

      id = R.id.shelf_page_up;
      ImageButton shelfPageUp = ViewBindings.findChildViewById(rootView, id);
      if (shelfPageUp == null) {
        break missingId;
      }

      id = R.id.shelf_pill;
      LinearLayout shelfPill = ViewBindings.findChildViewById(rootView, id);
      if (shelfPill == null) {
        break missingId;
      }

      id = R.id.shelf_rail;
      ConstraintLayout shelfRail = ViewBindings.findChildViewById(rootView, id);
      if (shelfRail == null) {
        break missingId;
      }

      id = R.id.shelf_scroll;
      ScrollView shelfScroll = ViewBindings.findChildViewById(rootView, id);
      if (shelfScroll == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned a view. The arguments follow the
      // constructor's parameter order, so adding or removing a view means changing both places
      // together.
      return new FragmentBookshelfBinding((LinearLayout) rootView, emptyText, gotoButton,
          levelButton, navigatorImageView, notesGoto, periodText, progress, shelfColumn, shelfGrip,
          shelfPageDown, shelfPageUp, shelfPill, shelfRail, shelfScroll, titleText);
    }
    // Only reached through a break, so id holds the missing view's ID. getResourceName supplies
    // its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
