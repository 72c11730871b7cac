/*
 * Provides typed, non-null access to the fifteen required views of the fragment_notes_tags layout,
 * including buttons, image views, nested layouts, a scroll view, a progress bar and text views.
 * Layout creation flows through inflate, which hands the new root to bind. bind looks up each view
 * by ID in a fixed order and builds the holder only when every lookup succeeds; otherwise it
 * throws, naming the first absent ID. The private constructor just copies the references, so the
 * only way to get an instance is through a successful bind.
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

public final class FragmentNotesTagsBinding implements ViewBinding {
  /**
   * The same view passed to bind, returned by getRoot; all other fields point at views found
   * inside it.
   */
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
  public final LinearLayout notesColumn;

  @NonNull
  public final ImageButton notesGoto;

  @NonNull
  public final ImageView notesGrip;

  @NonNull
  public final ImageButton notesPageDown;

  @NonNull
  public final ImageButton notesPageUp;

  @NonNull
  public final LinearLayout notesPill;

  @NonNull
  public final ConstraintLayout notesRail;

  @NonNull
  public final ScrollView notesScroll;

  @NonNull
  public final TextView periodText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView titleText;

  /**
   * Argument order must match the call in bind, because several parameters share a type: four are
   * ImageButtons and three are TextViews. Swapping two of them would compile but assign views to
   * the wrong fields.
   */
  private FragmentNotesTagsBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyText,
      @NonNull ImageButton gotoButton, @NonNull Button levelButton,
      @NonNull ImageView navigatorImageView, @NonNull LinearLayout notesColumn,
      @NonNull ImageButton notesGoto, @NonNull ImageView notesGrip,
      @NonNull ImageButton notesPageDown, @NonNull ImageButton notesPageUp,
      @NonNull LinearLayout notesPill, @NonNull ConstraintLayout notesRail,
      @NonNull ScrollView notesScroll, @NonNull TextView periodText, @NonNull ProgressBar progress,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.gotoButton = gotoButton;
    this.levelButton = levelButton;
    this.navigatorImageView = navigatorImageView;
    this.notesColumn = notesColumn;
    this.notesGoto = notesGoto;
    this.notesGrip = notesGrip;
    this.notesPageDown = notesPageDown;
    this.notesPageUp = notesPageUp;
    this.notesPill = notesPill;
    this.notesRail = notesRail;
    this.notesScroll = notesScroll;
    this.periodText = periodText;
    this.progress = progress;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters, but attachToRoot stays false so the inflater returns
    // the layout's root and not the parent. bind depends on getting that root.
    View root = inflater.inflate(R.layout.fragment_notes_tags, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, since addView is invoked on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesTagsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID most recently looked up. Breaking out of the block therefore carries
    // the failing ID to the error below, and the first absent view in this order is the one
    // reported.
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

      // Unlike the other IDs here, this one has no underscores, so the layout must declare exactly
      // navigatorImageView for R.id.navigatorImageView to exist and this line to compile.
      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.notes_column;
      LinearLayout notesColumn = ViewBindings.findChildViewById(rootView, id);
      if (notesColumn == null) {
        break missingId;
      }

      id = R.id.notes_goto;
      ImageButton notesGoto = ViewBindings.findChildViewById(rootView, id);
      if (notesGoto == null) {
        break missingId;
      }

      id = R.id.notes_grip;
      ImageView notesGrip = ViewBindings.findChildViewById(rootView, id);
      if (notesGrip == null) {
        break missingId;
      }

      id = R.id.notes_page_down;
      ImageButton notesPageDown = ViewBindings.findChildViewById(rootView, id);
      if (notesPageDown == null) {
        break missingId;
      }

      id = R.id.notes_page_up;
      ImageButton notesPageUp = ViewBindings.findChildViewById(rootView, id);
      if (notesPageUp == null) {
        break missingId;
      }

      id = R.id.notes_pill;
      LinearLayout notesPill = ViewBindings.findChildViewById(rootView, id);
      if (notesPill == null) {
        break missingId;
      }

      // Looked up as a ConstraintLayout, so the view with this ID must be one, or a subclass of
      // one, in the layout.
      id = R.id.notes_rail;
      ConstraintLayout notesRail = ViewBindings.findChildViewById(rootView, id);
      if (notesRail == null) {
        break missingId;
      }

      id = R.id.notes_scroll;
      ScrollView notesScroll = ViewBindings.findChildViewById(rootView, id);
      if (notesScroll == null) {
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

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; a different root type throws ClassCastException
      // here, after all fifteen lookups have passed.
      return new FragmentNotesTagsBinding((LinearLayout) rootView, emptyText, gotoButton,
          levelButton, navigatorImageView, notesColumn, notesGoto, notesGrip, notesPageDown,
          notesPageUp, notesPill, notesRail, notesScroll, periodText, progress, titleText);
    }
    // For example, if progress is missing, the thirteen lookups before it succeed and id is left
    // at R.id.progress. The full resource name is then resolved and added to the end of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
