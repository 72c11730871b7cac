/*
 * Binds the views of the fragment_reading_log layout to typed fields. inflate builds the view tree
 * from that resource and hands its root to bind, which looks up eighteen required descendants by
 * id and only then passes them with the root to the private constructor. Every field is final and
 * assigned once there, so a returned binding holds a non-null reference for each view. A missing
 * view makes bind throw instead of returning a partial binding, and the root must be a
 * LinearLayout for the final cast to succeed.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentReadingLogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, while the child views below are public final
   * fields that callers read directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button askButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ImageButton exportButton;

  @NonNull
  public final ImageButton gotoButton;

  @NonNull
  public final ImageButton gramButton;

  @NonNull
  public final ImageView navigatorImageView;

  @NonNull
  public final Button originButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageButton readingGoto;

  @NonNull
  public final ImageView readingGrip;

  @NonNull
  public final ImageButton readingPageDown;

  @NonNull
  public final ImageButton readingPageUp;

  @NonNull
  public final LinearLayout readingPill;

  @NonNull
  public final ConstraintLayout readingRail;

  @NonNull
  public final RecyclerView readingRecycler;

  @NonNull
  public final LinearLayout scopeRow;

  @NonNull
  public final HorizontalScrollView scopeRowScroll;

  @NonNull
  public final EditText searchField;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is a view found under
   * the given root.
   */
  private FragmentReadingLogBinding(@NonNull LinearLayout rootView, @NonNull Button askButton,
      @NonNull TextView emptyText, @NonNull ImageButton exportButton,
      @NonNull ImageButton gotoButton, @NonNull ImageButton gramButton,
      @NonNull ImageView navigatorImageView, @NonNull Button originButton,
      @NonNull ProgressBar progress, @NonNull ImageButton readingGoto,
      @NonNull ImageView readingGrip, @NonNull ImageButton readingPageDown,
      @NonNull ImageButton readingPageUp, @NonNull LinearLayout readingPill,
      @NonNull ConstraintLayout readingRail, @NonNull RecyclerView readingRecycler,
      @NonNull LinearLayout scopeRow, @NonNull HorizontalScrollView scopeRowScroll,
      @NonNull EditText searchField) {
    this.rootView = rootView;
    this.askButton = askButton;
    this.emptyText = emptyText;
    this.exportButton = exportButton;
    this.gotoButton = gotoButton;
    this.gramButton = gramButton;
    this.navigatorImageView = navigatorImageView;
    this.originButton = originButton;
    this.progress = progress;
    this.readingGoto = readingGoto;
    this.readingGrip = readingGrip;
    this.readingPageDown = readingPageDown;
    this.readingPageUp = readingPageUp;
    this.readingPill = readingPill;
    this.readingRail = readingRail;
    this.readingRecycler = readingRecycler;
    this.scopeRow = scopeRow;
    this.scopeRowScroll = scopeRowScroll;
    this.searchField = searchField;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, matching the cast done in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no container to build params
   * from and nothing is attached; the caller adds getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentReadingLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReadingLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so layout params are built from the parent's
    // type without adding the view; LayoutInflater then returns the layout root rather than the
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_reading_log, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it directly
    // and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any view can be bound this way, not only one from inflate, as long as all eighteen ids are
   * found among the descendants of rootView.
   */
  @NonNull
  public static FragmentReadingLogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break out of this labeled block leaves id
    // holding the first missing view's id; only a complete set of lookups reaches the return
    // inside it.
    missingId: {
      id = R.id.ask_button;
      Button askButton = ViewBindings.findChildViewById(rootView, id);
      if (askButton == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.export_button;
      ImageButton exportButton = ViewBindings.findChildViewById(rootView, id);
      if (exportButton == null) {
        break missingId;
      }

      id = R.id.goto_button;
      ImageButton gotoButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoButton == null) {
        break missingId;
      }

      id = R.id.gram_button;
      ImageButton gramButton = ViewBindings.findChildViewById(rootView, id);
      if (gramButton == null) {
        break missingId;
      }

      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.origin_button;
      Button originButton = ViewBindings.findChildViewById(rootView, id);
      if (originButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reading_goto;
      ImageButton readingGoto = ViewBindings.findChildViewById(rootView, id);
      if (readingGoto == null) {
        break missingId;
      }

      id = R.id.reading_grip;
      ImageView readingGrip = ViewBindings.findChildViewById(rootView, id);
      if (readingGrip == null) {
        break missingId;
      }

      id = R.id.reading_page_down;
      ImageButton readingPageDown = ViewBindings.findChildViewById(rootView, id);
      if (readingPageDown == null) {
        break missingId;
      }

      id = R.id.reading_page_up;
      ImageButton readingPageUp = ViewBindings.findChildViewById(rootView, id);
      if (readingPageUp == null) {
        break missingId;
      }

      id = R.id.reading_pill;
      LinearLayout readingPill = ViewBindings.findChildViewById(rootView, id);
      if (readingPill == null) {
        break missingId;
      }

      id = R.id.reading_rail;
      ConstraintLayout readingRail = ViewBindings.findChildViewById(rootView, id);
      if (readingRail == null) {
        break missingId;
      }

      id = R.id.reading_recycler;
      RecyclerView readingRecycler = ViewBindings.findChildViewById(rootView, id);
      if (readingRecycler == null) {
        break missingId;
      }

      id = R.id.scope_row;
      LinearLayout scopeRow = ViewBindings.findChildViewById(rootView, id);
      if (scopeRow == null) {
        break missingId;
      }

      id = R.id.scope_row_scroll;
      HorizontalScrollView scopeRowScroll = ViewBindings.findChildViewById(rootView, id);
      if (scopeRowScroll == null) {
        break missingId;
      }

      id = R.id.search_field;
      EditText searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when every child was
      // found.
      return new FragmentReadingLogBinding((LinearLayout) rootView, askButton, emptyText,
          exportButton, gotoButton, gramButton, navigatorImageView, originButton, progress,
          readingGoto, readingGrip, readingPageDown, readingPageUp, readingPill, readingRail,
          readingRecycler, scopeRow, scopeRowScroll, searchField);
    }
    // Reached only by a break: for example, if ask_button is found but empty_text is not, id is
    // R.id.empty_text and getResourceName gives a package-qualified name ending in id/empty_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first miss, so the message names one id even when several views are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
