/*
 * Holds typed references to seventeen descendant views of a layout rooted at a LinearLayout: a
 * WebView, nine image buttons, one image view, four layout containers and two plain views. Both
 * inflate overloads load the layout, optionally add it to a given parent, and hand the root to
 * bind. bind resolves every id in a fixed sequence and calls the private constructor only when all
 * seventeen are present; the first absent id stops the search and is reported by resource name in
 * a NullPointerException. The fields are final, so a binding stays tied to the one view tree it
 * was built from.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentFeedArticleBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to LinearLayout, so any other root type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton artAnnotate;

  /**
   * Typed as ImageView rather than ImageButton like its neighbours, so bind accepts any ImageView
   * under this id.
   */
  @NonNull
  public final ImageView artGrip;

  @NonNull
  public final ImageButton artMenu;

  @NonNull
  public final ImageButton artNext;

  @NonNull
  public final ImageButton artPageDown;

  @NonNull
  public final ImageButton artPageUp;

  @NonNull
  public final ImageButton artParse;

  @NonNull
  public final LinearLayout artPill;

  @NonNull
  public final ImageButton artPrev;

  @NonNull
  public final ConstraintLayout artRail;

  @NonNull
  public final ImageButton artStar;

  @NonNull
  public final ImageButton artToday;

  @NonNull
  public final FrameLayout artTransport;

  /**
   * Only this field holds the WebView; bind fails if article_web is missing or is not a WebView.
   */
  @NonNull
  public final WebView articleWeb;

  /**
   * Declared as a plain View, so any view type placed under this id satisfies bind; the same holds
   * for tapRight.
   */
  @NonNull
  public final View tapLeft;

  @NonNull
  public final View tapRight;

  @NonNull
  public final LinearLayout tapZones;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private FragmentFeedArticleBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton artAnnotate, @NonNull ImageView artGrip, @NonNull ImageButton artMenu,
      @NonNull ImageButton artNext, @NonNull ImageButton artPageDown,
      @NonNull ImageButton artPageUp, @NonNull ImageButton artParse, @NonNull LinearLayout artPill,
      @NonNull ImageButton artPrev, @NonNull ConstraintLayout artRail, @NonNull ImageButton artStar,
      @NonNull ImageButton artToday, @NonNull FrameLayout artTransport, @NonNull WebView articleWeb,
      @NonNull View tapLeft, @NonNull View tapRight, @NonNull LinearLayout tapZones) {
    this.rootView = rootView;
    this.artAnnotate = artAnnotate;
    this.artGrip = artGrip;
    this.artMenu = artMenu;
    this.artNext = artNext;
    this.artPageDown = artPageDown;
    this.artPageUp = artPageUp;
    this.artParse = artParse;
    this.artPill = artPill;
    this.artPrev = artPrev;
    this.artRail = artRail;
    this.artStar = artStar;
    this.artToday = artToday;
    this.artTransport = artTransport;
    this.articleWeb = articleWeb;
    this.tapLeft = tapLeft;
    this.tapRight = tapRight;
    this.tapZones = tapZones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedArticleBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens in the next
    // step through addView, so a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feed_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedArticleBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Seventeen lookups run in the order written; e.g. if both art_menu and tap_zones are missing,
    // the search stops at art_menu and only that id is reported.
    missingId: {
      id = R.id.art_annotate;
      // findChildViewById searches the descendants of rootView and returns null when nothing has
      // the id; a view of the wrong type under an id fails with a ClassCastException at the typed
      // assignment instead of returning null.
      ImageButton artAnnotate = ViewBindings.findChildViewById(rootView, id);
      if (artAnnotate == null) {
        break missingId;
      }

      id = R.id.art_grip;
      ImageView artGrip = ViewBindings.findChildViewById(rootView, id);
      if (artGrip == null) {
        break missingId;
      }

      id = R.id.art_menu;
      ImageButton artMenu = ViewBindings.findChildViewById(rootView, id);
      if (artMenu == null) {
        break missingId;
      }

      id = R.id.art_next;
      ImageButton artNext = ViewBindings.findChildViewById(rootView, id);
      if (artNext == null) {
        break missingId;
      }

      id = R.id.art_page_down;
      ImageButton artPageDown = ViewBindings.findChildViewById(rootView, id);
      if (artPageDown == null) {
        break missingId;
      }

      id = R.id.art_page_up;
      ImageButton artPageUp = ViewBindings.findChildViewById(rootView, id);
      if (artPageUp == null) {
        break missingId;
      }

      id = R.id.art_parse;
      ImageButton artParse = ViewBindings.findChildViewById(rootView, id);
      if (artParse == null) {
        break missingId;
      }

      id = R.id.art_pill;
      LinearLayout artPill = ViewBindings.findChildViewById(rootView, id);
      if (artPill == null) {
        break missingId;
      }

      id = R.id.art_prev;
      ImageButton artPrev = ViewBindings.findChildViewById(rootView, id);
      if (artPrev == null) {
        break missingId;
      }

      id = R.id.art_rail;
      ConstraintLayout artRail = ViewBindings.findChildViewById(rootView, id);
      if (artRail == null) {
        break missingId;
      }

      id = R.id.art_star;
      ImageButton artStar = ViewBindings.findChildViewById(rootView, id);
      if (artStar == null) {
        break missingId;
      }

      id = R.id.art_today;
      ImageButton artToday = ViewBindings.findChildViewById(rootView, id);
      if (artToday == null) {
        break missingId;
      }

      id = R.id.art_transport;
      FrameLayout artTransport = ViewBindings.findChildViewById(rootView, id);
      if (artTransport == null) {
        break missingId;
      }

      id = R.id.article_web;
      // A missing WebView ends the search here, and the three tap lookups that follow are never
      // run.
      WebView articleWeb = ViewBindings.findChildViewById(rootView, id);
      if (articleWeb == null) {
        break missingId;
      }

      id = R.id.tap_left;
      View tapLeft = ViewBindings.findChildViewById(rootView, id);
      if (tapLeft == null) {
        break missingId;
      }

      id = R.id.tap_right;
      View tapRight = ViewBindings.findChildViewById(rootView, id);
      if (tapRight == null) {
        break missingId;
      }

      id = R.id.tap_zones;
      LinearLayout tapZones = ViewBindings.findChildViewById(rootView, id);
      if (tapZones == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast to LinearLayout is the last
      // check applied to the root.
      return new FragmentFeedArticleBinding((LinearLayout) rootView, artAnnotate, artGrip, artMenu,
          artNext, artPageDown, artPageUp, artParse, artPill, artPrev, artRail, artStar, artToday,
          artTransport, articleWeb, tapLeft, tapRight, tapZones);
    }
    // getResourceName gives the package:type/entry name of the id left by the failed lookup, so
    // the message names the view, e.g. one ending in id/art_pill.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time means a layout without one of these ids is caught before any field
    // could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
