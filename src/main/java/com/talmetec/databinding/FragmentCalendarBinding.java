/*
 * Gives typed, final references to the views of the fragment_calendar layout, so callers can use
 * them without their own id lookups. inflate builds the view tree from the layout resource and
 * passes its root to bind, and callers can also call bind on a tree they already hold. bind looks
 * up each id in a fixed order. It reaches the private constructor only when every lookup succeeds,
 * and otherwise it throws with the name of the first id it could not find. The toolbar is not kept
 * as a bare view: it is wrapped in its own ToolbarDrawingBinding. Every field is final and set
 * once, so an instance keeps pointing at the views it was built with.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentCalendarBinding implements ViewBinding {
  /**
   * The tree's root, reachable from outside only through getRoot. bind casts the view it receives
   * to ConstraintLayout, so a root of any other type fails with a ClassCastException and no
   * instance is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView directoryChip;

  /**
   * Found through the id drawing_layout, the one snake_case id among these lookups, so here the
   * field name and the resource name differ.
   */
  @NonNull
  public final ConstraintLayout drawingLayout;

  @NonNull
  public final ImageButton goAppsButton;

  /**
   * Bound from R.id.mainProgress, which is a different resource id from the main_progress that the
   * cloud sync layout uses for its own progress bar.
   */
  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final ImageButton navDown;

  @NonNull
  public final ImageButton navExpand;

  @NonNull
  public final ImageButton navGear;

  @NonNull
  public final ImageButton navGoto;

  @NonNull
  public final ImageView navGrip;

  @NonNull
  public final ImageButton navLeft;

  @NonNull
  public final ImageButton navRight;

  @NonNull
  public final ImageButton navUp;

  @NonNull
  public final LinearLayout navWidget;

  @NonNull
  public final ImageView navigatorImageView;

  @NonNull
  public final LinearLayout notePager;

  @NonNull
  public final TextView notePagerLabel;

  @NonNull
  public final ImageButton notePagerNext;

  @NonNull
  public final ImageButton notePagerPrev;

  @NonNull
  public final TextView notePagerSynth;

  @NonNull
  public final TextView notePagerTab;

  @NonNull
  public final HorizontalScrollView notesBand;

  @NonNull
  public final LinearLayout notesBandRow;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ImageView templateImageView;

  @NonNull
  public final ImageButton toolEraser;

  @NonNull
  public final ImageButton toolExpand;

  @NonNull
  public final ImageButton toolGear;

  @NonNull
  public final ImageView toolGrip;

  @NonNull
  public final ImageButton toolLasso;

  @NonNull
  public final ImageButton toolPen;

  @NonNull
  public final ImageButton toolRedo;

  @NonNull
  public final ImageButton toolUndo;

  @NonNull
  public final LinearLayout toolWidget;

  /**
   * Holds a ToolbarDrawingBinding built from the view with id toolbarDrawing, so the toolbar's
   * children are reached through that binding and not through fields of this class.
   */
  @NonNull
  public final ToolbarDrawingBinding toolbarDrawing;

  private FragmentCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView directoryChip, @NonNull ConstraintLayout drawingLayout,
      @NonNull ImageButton goAppsButton, @NonNull ProgressBar mainProgress,
      @NonNull ImageButton navDown, @NonNull ImageButton navExpand, @NonNull ImageButton navGear,
      @NonNull ImageButton navGoto, @NonNull ImageView navGrip, @NonNull ImageButton navLeft,
      @NonNull ImageButton navRight, @NonNull ImageButton navUp, @NonNull LinearLayout navWidget,
      @NonNull ImageView navigatorImageView, @NonNull LinearLayout notePager,
      @NonNull TextView notePagerLabel, @NonNull ImageButton notePagerNext,
      @NonNull ImageButton notePagerPrev, @NonNull TextView notePagerSynth,
      @NonNull TextView notePagerTab, @NonNull HorizontalScrollView notesBand,
      @NonNull LinearLayout notesBandRow, @NonNull SurfaceView surfaceView,
      @NonNull ImageView templateImageView, @NonNull ImageButton toolEraser,
      @NonNull ImageButton toolExpand, @NonNull ImageButton toolGear, @NonNull ImageView toolGrip,
      @NonNull ImageButton toolLasso, @NonNull ImageButton toolPen, @NonNull ImageButton toolRedo,
      @NonNull ImageButton toolUndo, @NonNull LinearLayout toolWidget,
      @NonNull ToolbarDrawingBinding toolbarDrawing) {
    this.rootView = rootView;
    this.directoryChip = directoryChip;
    this.drawingLayout = drawingLayout;
    this.goAppsButton = goAppsButton;
    this.mainProgress = mainProgress;
    this.navDown = navDown;
    this.navExpand = navExpand;
    this.navGear = navGear;
    this.navGoto = navGoto;
    this.navGrip = navGrip;
    this.navLeft = navLeft;
    this.navRight = navRight;
    this.navUp = navUp;
    this.navWidget = navWidget;
    this.navigatorImageView = navigatorImageView;
    this.notePager = notePager;
    this.notePagerLabel = notePagerLabel;
    this.notePagerNext = notePagerNext;
    this.notePagerPrev = notePagerPrev;
    this.notePagerSynth = notePagerSynth;
    this.notePagerTab = notePagerTab;
    this.notesBand = notesBand;
    this.notesBandRow = notesBandRow;
    this.surfaceView = surfaceView;
    this.templateImageView = templateImageView;
    this.toolEraser = toolEraser;
    this.toolExpand = toolExpand;
    this.toolGear = toolGear;
    this.toolGrip = toolGrip;
    this.toolLasso = toolLasso;
    this.toolPen = toolPen;
    this.toolRedo = toolRedo;
    this.toolUndo = toolUndo;
    this.toolWidget = toolWidget;
    this.toolbarDrawing = toolbarDrawing;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, which is the tree in which every
   * other field was found.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout parameters from a
   * container and the caller must add it somewhere itself.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it and a null parent fails with a NullPointerException. Passing a parent with attachToParent
   * false still lets the inflater give the root layout parameters from that parent without adding
   * it.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attachment it would return the
    // parent instead of the inflated root, and bind needs the root itself. Attaching is done by
    // hand on the next lines instead.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so if a view is missing, the exception is thrown after the
    // root has already been added to the parent.
    return bind(root);
  }

  /**
   * Stops at the first absent view, so a missing view ends the method with a NullPointerException
   * and never leaves a null field. It works on any tree whose root is a ConstraintLayout
   * containing these ids, not only on trees made by inflate.
   */
  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so at a break it still names the lookup that failed.
    // Success returns from inside the block, so falling out of it always means failure. Example:
    // if directoryChip is found but no view has drawing_layout, id is R.id.drawing_layout at the
    // break and the message names that resource.
    missingId: {
      id = R.id.directoryChip;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // instead of throwing, which is why every lookup is followed by a null check. A view found
      // under the id but of another class fails with a ClassCastException at the assignment,
      // because the result is cast to the declared type.
      TextView directoryChip = ViewBindings.findChildViewById(rootView, id);
      if (directoryChip == null) {
        break missingId;
      }

      id = R.id.drawing_layout;
      ConstraintLayout drawingLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawingLayout == null) {
        break missingId;
      }

      id = R.id.goAppsButton;
      ImageButton goAppsButton = ViewBindings.findChildViewById(rootView, id);
      if (goAppsButton == null) {
        break missingId;
      }

      id = R.id.mainProgress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.navDown;
      ImageButton navDown = ViewBindings.findChildViewById(rootView, id);
      if (navDown == null) {
        break missingId;
      }

      id = R.id.navExpand;
      ImageButton navExpand = ViewBindings.findChildViewById(rootView, id);
      if (navExpand == null) {
        break missingId;
      }

      id = R.id.navGear;
      ImageButton navGear = ViewBindings.findChildViewById(rootView, id);
      if (navGear == null) {
        break missingId;
      }

      id = R.id.navGoto;
      ImageButton navGoto = ViewBindings.findChildViewById(rootView, id);
      if (navGoto == null) {
        break missingId;
      }

      id = R.id.navGrip;
      ImageView navGrip = ViewBindings.findChildViewById(rootView, id);
      if (navGrip == null) {
        break missingId;
      }

      id = R.id.navLeft;
      ImageButton navLeft = ViewBindings.findChildViewById(rootView, id);
      if (navLeft == null) {
        break missingId;
      }

      id = R.id.navRight;
      ImageButton navRight = ViewBindings.findChildViewById(rootView, id);
      if (navRight == null) {
        break missingId;
      }

      id = R.id.navUp;
      ImageButton navUp = ViewBindings.findChildViewById(rootView, id);
      if (navUp == null) {
        break missingId;
      }

      id = R.id.navWidget;
      LinearLayout navWidget = ViewBindings.findChildViewById(rootView, id);
      if (navWidget == null) {
        break missingId;
      }

      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.notePager;
      LinearLayout notePager = ViewBindings.findChildViewById(rootView, id);
      if (notePager == null) {
        break missingId;
      }

      id = R.id.notePagerLabel;
      TextView notePagerLabel = ViewBindings.findChildViewById(rootView, id);
      if (notePagerLabel == null) {
        break missingId;
      }

      id = R.id.notePagerNext;
      ImageButton notePagerNext = ViewBindings.findChildViewById(rootView, id);
      if (notePagerNext == null) {
        break missingId;
      }

      id = R.id.notePagerPrev;
      ImageButton notePagerPrev = ViewBindings.findChildViewById(rootView, id);
      if (notePagerPrev == null) {
        break missingId;
      }

      id = R.id.notePagerSynth;
      TextView notePagerSynth = ViewBindings.findChildViewById(rootView, id);
      if (notePagerSynth == null) {
        break missingId;
      }

      id = R.id.notePagerTab;
      TextView notePagerTab = ViewBindings.findChildViewById(rootView, id);
      if (notePagerTab == null) {
        break missingId;
      }

      id = R.id.notesBand;
      HorizontalScrollView notesBand = ViewBindings.findChildViewById(rootView, id);
      if (notesBand == null) {
        break missingId;
      }

      id = R.id.notesBandRow;
      LinearLayout notesBandRow = ViewBindings.findChildViewById(rootView, id);
      if (notesBandRow == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.templateImageView;
      ImageView templateImageView = ViewBindings.findChildViewById(rootView, id);
      if (templateImageView == null) {
        break missingId;
      }

      id = R.id.toolEraser;
      ImageButton toolEraser = ViewBindings.findChildViewById(rootView, id);
      if (toolEraser == null) {
        break missingId;
      }

      id = R.id.toolExpand;
      ImageButton toolExpand = ViewBindings.findChildViewById(rootView, id);
      if (toolExpand == null) {
        break missingId;
      }

      id = R.id.toolGear;
      ImageButton toolGear = ViewBindings.findChildViewById(rootView, id);
      if (toolGear == null) {
        break missingId;
      }

      id = R.id.toolGrip;
      ImageView toolGrip = ViewBindings.findChildViewById(rootView, id);
      if (toolGrip == null) {
        break missingId;
      }

      id = R.id.toolLasso;
      ImageButton toolLasso = ViewBindings.findChildViewById(rootView, id);
      if (toolLasso == null) {
        break missingId;
      }

      id = R.id.toolPen;
      ImageButton toolPen = ViewBindings.findChildViewById(rootView, id);
      if (toolPen == null) {
        break missingId;
      }

      id = R.id.toolRedo;
      ImageButton toolRedo = ViewBindings.findChildViewById(rootView, id);
      if (toolRedo == null) {
        break missingId;
      }

      id = R.id.toolUndo;
      ImageButton toolUndo = ViewBindings.findChildViewById(rootView, id);
      if (toolUndo == null) {
        break missingId;
      }

      id = R.id.toolWidget;
      LinearLayout toolWidget = ViewBindings.findChildViewById(rootView, id);
      if (toolWidget == null) {
        break missingId;
      }

      id = R.id.toolbarDrawing;
      // Kept as a plain View, so that reading the toolbar's children is left to
      // ToolbarDrawingBinding and not done by this class.
      View toolbarDrawing = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDrawing == null) {
        break missingId;
      }
      // Runs only after the toolbar view was found. If ToolbarDrawingBinding.bind throws, the
      // constructor below never runs and no FragmentCalendarBinding is created.
      ToolbarDrawingBinding binding_toolbarDrawing = ToolbarDrawingBinding.bind(toolbarDrawing);

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order: many neighbouring parameters share the type ImageButton, so a swap would
      // still compile but would wire the wrong button to a field.
      return new FragmentCalendarBinding((ConstraintLayout) rootView, directoryChip, drawingLayout,
          goAppsButton, mainProgress, navDown, navExpand, navGear, navGoto, navGrip, navLeft,
          navRight, navUp, navWidget, navigatorImageView, notePager, notePagerLabel, notePagerNext,
          notePagerPrev, notePagerSynth, notePagerTab, notesBand, notesBandRow, surfaceView,
          templateImageView, toolEraser, toolExpand, toolGear, toolGrip, toolLasso, toolPen,
          toolRedo, toolUndo, toolWidget, binding_toolbarDrawing);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message. It
    // throws Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
