/*
 * Binds the fragment_text_notes layout, whose LinearLayout root holds fifteen views: title and
 * body edit fields, a date label, a rendered text view, an image strip and a preview area each
 * inside a scroll view, a navigator image, a rail and list, menu, new, next, prev and preview
 * buttons. The inflate overloads create the layout and delegate to bind, which resolves every view
 * by id in alphabetical order of the ids. bind either returns a binding whose fields are all
 * non-null or throws on the first id it cannot find, naming that resource.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentTextNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textNotesDate;

  @NonNull
  public final EditText textNotesEdit;

  @NonNull
  public final LinearLayout textNotesImages;

  @NonNull
  public final ScrollView textNotesImagesScroll;

  @NonNull
  public final Button textNotesList;

  @NonNull
  public final Button textNotesMenu;

  @NonNull
  public final ImageView textNotesNavigator;

  @NonNull
  public final Button textNotesNew;

  @NonNull
  public final Button textNotesNext;

  @NonNull
  public final Button textNotesPrev;

  @NonNull
  public final Button textNotesPreview;

  @NonNull
  public final ScrollView textNotesPreviewScroll;

  @NonNull
  public final ConstraintLayout textNotesRail;

  @NonNull
  public final TextView textNotesRender;

  @NonNull
  public final EditText textNotesTitle;

  /**
   * Private constructor; bind is the only caller, so all fifteen arguments have already passed a
   * null check and the binding never holds a partial set of views.
   */
  private FragmentTextNotesBinding(@NonNull LinearLayout rootView, @NonNull TextView textNotesDate,
      @NonNull EditText textNotesEdit, @NonNull LinearLayout textNotesImages,
      @NonNull ScrollView textNotesImagesScroll, @NonNull Button textNotesList,
      @NonNull Button textNotesMenu, @NonNull ImageView textNotesNavigator,
      @NonNull Button textNotesNew, @NonNull Button textNotesNext, @NonNull Button textNotesPrev,
      @NonNull Button textNotesPreview, @NonNull ScrollView textNotesPreviewScroll,
      @NonNull ConstraintLayout textNotesRail, @NonNull TextView textNotesRender,
      @NonNull EditText textNotesTitle) {
    this.rootView = rootView;
    this.textNotesDate = textNotesDate;
    this.textNotesEdit = textNotesEdit;
    this.textNotesImages = textNotesImages;
    this.textNotesImagesScroll = textNotesImagesScroll;
    this.textNotesList = textNotesList;
    this.textNotesMenu = textNotesMenu;
    this.textNotesNavigator = textNotesNavigator;
    this.textNotesNew = textNotesNew;
    this.textNotesNext = textNotesNext;
    this.textNotesPrev = textNotesPrev;
    this.textNotesPreview = textNotesPreview;
    this.textNotesPreviewScroll = textNotesPreviewScroll;
    this.textNotesRail = textNotesRail;
    this.textNotesRender = textNotesRender;
    this.textNotesTitle = textNotesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no container: the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params; attachToRoot must stay false because
    // with true the inflater returns parent instead of the new root, which would break the lookups
    // and the LinearLayout cast in bind.
    View root = inflater.inflate(R.layout.fragment_text_notes, parent, false);
    // Attaching manually still returns the inflated root to the caller; with attachToParent true a
    // null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextNotesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; because it lives outside the labeled block, its
    // value after a break is the id that was missing.
    int id;
    missingId: {
      id = R.id.text_notes_date;
      TextView textNotesDate = ViewBindings.findChildViewById(rootView, id);
      if (textNotesDate == null) {
        break missingId;
      }

      id = R.id.text_notes_edit;
      EditText textNotesEdit = ViewBindings.findChildViewById(rootView, id);
      if (textNotesEdit == null) {
        break missingId;
      }

      id = R.id.text_notes_images;
      LinearLayout textNotesImages = ViewBindings.findChildViewById(rootView, id);
      if (textNotesImages == null) {
        break missingId;
      }

      // The scroll view and the image strip in it are checked separately, so a layout that keeps
      // the strip but drops its scroll view still fails here.
      id = R.id.text_notes_images_scroll;
      ScrollView textNotesImagesScroll = ViewBindings.findChildViewById(rootView, id);
      if (textNotesImagesScroll == null) {
        break missingId;
      }

      id = R.id.text_notes_list;
      Button textNotesList = ViewBindings.findChildViewById(rootView, id);
      if (textNotesList == null) {
        break missingId;
      }

      id = R.id.text_notes_menu;
      Button textNotesMenu = ViewBindings.findChildViewById(rootView, id);
      if (textNotesMenu == null) {
        break missingId;
      }

      id = R.id.text_notes_navigator;
      ImageView textNotesNavigator = ViewBindings.findChildViewById(rootView, id);
      if (textNotesNavigator == null) {
        break missingId;
      }

      id = R.id.text_notes_new;
      Button textNotesNew = ViewBindings.findChildViewById(rootView, id);
      if (textNotesNew == null) {
        break missingId;
      }

      id = R.id.text_notes_next;
      Button textNotesNext = ViewBindings.findChildViewById(rootView, id);
      if (textNotesNext == null) {
        break missingId;
      }

      id = R.id.text_notes_prev;
      Button textNotesPrev = ViewBindings.findChildViewById(rootView, id);
      if (textNotesPrev == null) {
        break missingId;
      }

      id = R.id.text_notes_preview;
      Button textNotesPreview = ViewBindings.findChildViewById(rootView, id);
      if (textNotesPreview == null) {
        break missingId;
      }

      id = R.id.text_notes_preview_scroll;
      ScrollView textNotesPreviewScroll = ViewBindings.findChildViewById(rootView, id);
      if (textNotesPreviewScroll == null) {
        break missingId;
      }

      id = R.id.text_notes_rail;
      ConstraintLayout textNotesRail = ViewBindings.findChildViewById(rootView, id);
      if (textNotesRail == null) {
        break missingId;
      }

      id = R.id.text_notes_render;
      TextView textNotesRender = ViewBindings.findChildViewById(rootView, id);
      if (textNotesRender == null) {
        break missingId;
      }

      id = R.id.text_notes_title;
      EditText textNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (textNotesTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root must itself be a LinearLayout,
      // or this cast throws ClassCastException.
      return new FragmentTextNotesBinding((LinearLayout) rootView, textNotesDate, textNotesEdit,
          textNotesImages, textNotesImagesScroll, textNotesList, textNotesMenu, textNotesNavigator,
          textNotesNew, textNotesNext, textNotesPrev, textNotesPreview, textNotesPreviewScroll,
          textNotesRail, textNotesRender, textNotesTitle);
    }
    // The first missing view is the only one reported: if text_notes_preview is absent, the ten
    // lookups before it succeeded, preview_scroll, rail, render and title are never tried, and the
    // message ends in id/text_notes_preview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
