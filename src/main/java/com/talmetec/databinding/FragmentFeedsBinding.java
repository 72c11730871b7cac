/*
 * Looks up 51 child views of the fragment_feeds layout by resource ID and holds them in public
 * final fields, so callers reach each widget without their own findViewById calls. The constructor
 * is private, so callers get an instance only through the static inflate or bind methods. inflate
 * builds the view tree from the layout and hands its root to bind. bind checks that each required
 * ID is present under that root, then passes the root and all children to the constructor in one
 * call. If any ID is absent, bind throws instead of returning a partly filled object, so every
 * field of a returned instance refers to a found view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;
import com.talmetec.plugin.feeds.ot.SelectionMenuWebView;

/**
 * Implements ViewBinding, so code that knows only that interface can still reach the top view
 * through getRoot. Instances do not change after construction: each field is final and is set
 * exactly once, in the constructor.
 */
public final class FragmentFeedsBinding implements ViewBinding {
  /**
   * The top view of the layout, kept private and exposed through getRoot. bind casts it to
   * LinearLayout, so the layout's root element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are in alphabetical order and match the constructor's parameter order and the argument
   * order in bind. Many of them share a type, such as ImageButton, so two swapped positions would
   * still compile while wiring the wrong widget. A new view has to go into the field list, the
   * parameters, the assignments, the lookups and the constructor call.
   */
  @NonNull
  public final ImageButton articleBack;

  @NonNull
  public final ImageButton articleBrowser;

  @NonNull
  public final LinearLayout articleFindBar;

  @NonNull
  public final Button articleFindClose;

  @NonNull
  public final TextView articleFindCount;

  @NonNull
  public final EditText articleFindField;

  @NonNull
  public final Button articleFindNext;

  @NonNull
  public final Button articleFindPrev;

  @NonNull
  public final LinearLayout articlePane;

  /**
   * Typed as plain View, so any widget class placed under article_tap_left passes bind; callers
   * get only View methods unless they cast.
   */
  @NonNull
  public final View articleTapLeft;

  @NonNull
  public final View articleTapRight;

  @NonNull
  public final LinearLayout articleTapZones;

  @NonNull
  public final TextView articleTitle;

  /**
   * Declared with the app's own SelectionMenuWebView class rather than a framework type, so the
   * view found under article_web must be of that class for bind to succeed.
   */
  @NonNull
  public final SelectionMenuWebView articleWeb;

  /**
   * Another plain View, like the tap zones and laterSelectDivider; for these, bind checks only
   * that the ID exists, not which widget class it has.
   */
  @NonNull
  public final View directoryDivider;

  @NonNull
  public final ScrollView directoryScroll;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final LinearLayout feedsDirectory;

  @NonNull
  public final ImageButton feedsDwNext;

  @NonNull
  public final ImageButton feedsDwPrev;

  @NonNull
  public final ImageButton feedsGoto;

  @NonNull
  public final ImageView feedsGrip;

  @NonNull
  public final ImageButton feedsHubButton;

  @NonNull
  public final ImageButton feedsLater;

  @NonNull
  public final EditText feedsListSearch;

  @NonNull
  public final LinearLayout feedsNavPill;

  @NonNull
  public final ImageButton feedsNote;

  @NonNull
  public final ImageButton feedsPageDown;

  @NonNull
  public final ImageButton feedsPageUp;

  @NonNull
  public final ImageButton feedsParsed;

  @NonNull
  public final LinearLayout feedsPill;

  @NonNull
  public final ConstraintLayout feedsRail;

  @NonNull
  public final RecyclerView feedsRecycler;

  @NonNull
  public final ImageButton feedsStar;

  @NonNull
  public final ImageButton feedsTts;

  @NonNull
  public final TextView feedsWindowLabel;

  @NonNull
  public final LinearLayout laterSelectBar;

  @NonNull
  public final Button laterSelectCancel;

  @NonNull
  public final TextView laterSelectCount;

  @NonNull
  public final Button laterSelectDelete;

  @NonNull
  public final View laterSelectDivider;

  @NonNull
  public final ImageButton ledgerButton;

  @NonNull
  public final ImageView navigatorImageView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final Button saveSettingsButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final LinearLayout settingsPanel;

  @NonNull
  public final EditText tokenEdit;

  @NonNull
  public final EditText urlEdit;

  @NonNull
  public final Button viewToggleButton;

  /**
   * Only stores references and does no checks of its own. The non-null guarantee on each field
   * rests on bind having found every view before this call.
   */
  private FragmentFeedsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton articleBack,
      @NonNull ImageButton articleBrowser, @NonNull LinearLayout articleFindBar,
      @NonNull Button articleFindClose, @NonNull TextView articleFindCount,
      @NonNull EditText articleFindField, @NonNull Button articleFindNext,
      @NonNull Button articleFindPrev, @NonNull LinearLayout articlePane,
      @NonNull View articleTapLeft, @NonNull View articleTapRight,
      @NonNull LinearLayout articleTapZones, @NonNull TextView articleTitle,
      @NonNull SelectionMenuWebView articleWeb, @NonNull View directoryDivider,
      @NonNull ScrollView directoryScroll, @NonNull TextView emptyText,
      @NonNull LinearLayout feedsDirectory, @NonNull ImageButton feedsDwNext,
      @NonNull ImageButton feedsDwPrev, @NonNull ImageButton feedsGoto, @NonNull ImageView feedsGrip,
      @NonNull ImageButton feedsHubButton, @NonNull ImageButton feedsLater,
      @NonNull EditText feedsListSearch, @NonNull LinearLayout feedsNavPill,
      @NonNull ImageButton feedsNote, @NonNull ImageButton feedsPageDown,
      @NonNull ImageButton feedsPageUp, @NonNull ImageButton feedsParsed,
      @NonNull LinearLayout feedsPill, @NonNull ConstraintLayout feedsRail,
      @NonNull RecyclerView feedsRecycler, @NonNull ImageButton feedsStar,
      @NonNull ImageButton feedsTts, @NonNull TextView feedsWindowLabel,
      @NonNull LinearLayout laterSelectBar, @NonNull Button laterSelectCancel,
      @NonNull TextView laterSelectCount, @NonNull Button laterSelectDelete,
      @NonNull View laterSelectDivider, @NonNull ImageButton ledgerButton,
      @NonNull ImageView navigatorImageView, @NonNull ProgressBar progress,
      @NonNull ImageButton refreshButton, @NonNull Button saveSettingsButton,
      @NonNull ImageButton settingsButton, @NonNull LinearLayout settingsPanel,
      @NonNull EditText tokenEdit, @NonNull EditText urlEdit, @NonNull Button viewToggleButton) {
    this.rootView = rootView;
    this.articleBack = articleBack;
    this.articleBrowser = articleBrowser;
    this.articleFindBar = articleFindBar;
    this.articleFindClose = articleFindClose;
    this.articleFindCount = articleFindCount;
    this.articleFindField = articleFindField;
    this.articleFindNext = articleFindNext;
    this.articleFindPrev = articleFindPrev;
    this.articlePane = articlePane;
    this.articleTapLeft = articleTapLeft;
    this.articleTapRight = articleTapRight;
    this.articleTapZones = articleTapZones;
    this.articleTitle = articleTitle;
    this.articleWeb = articleWeb;
    this.directoryDivider = directoryDivider;
    this.directoryScroll = directoryScroll;
    this.emptyText = emptyText;
    this.feedsDirectory = feedsDirectory;
    this.feedsDwNext = feedsDwNext;
    this.feedsDwPrev = feedsDwPrev;
    this.feedsGoto = feedsGoto;
    this.feedsGrip = feedsGrip;
    this.feedsHubButton = feedsHubButton;
    this.feedsLater = feedsLater;
    this.feedsListSearch = feedsListSearch;
    this.feedsNavPill = feedsNavPill;
    this.feedsNote = feedsNote;
    this.feedsPageDown = feedsPageDown;
    this.feedsPageUp = feedsPageUp;
    this.feedsParsed = feedsParsed;
    this.feedsPill = feedsPill;
    this.feedsRail = feedsRail;
    this.feedsRecycler = feedsRecycler;
    this.feedsStar = feedsStar;
    this.feedsTts = feedsTts;
    this.feedsWindowLabel = feedsWindowLabel;
    this.laterSelectBar = laterSelectBar;
    this.laterSelectCancel = laterSelectCancel;
    this.laterSelectCount = laterSelectCount;
    this.laterSelectDelete = laterSelectDelete;
    this.laterSelectDivider = laterSelectDivider;
    this.ledgerButton = ledgerButton;
    this.navigatorImageView = navigatorImageView;
    this.progress = progress;
    this.refreshButton = refreshButton;
    this.saveSettingsButton = saveSettingsButton;
    this.settingsButton = settingsButton;
    this.settingsPanel = settingsPanel;
    this.tokenEdit = tokenEdit;
    this.urlEdit = urlEdit;
    this.viewToggleButton = viewToggleButton;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, which Java's covariant returns allow,
   * so callers get LinearLayout methods without a cast. It returns the same object on every call.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater cannot resolve the layout params declared on the root
   * element against a parent, and the new view is left unattached.
   */
  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it.
   */
  @NonNull
  public static FragmentFeedsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted. LayoutInflater.inflate
    // returns the parent instead of the new view when it attaches, and bind needs the layout's own
    // root. Passing parent still lets the root's layout params be built for that parent's type.
    View root = inflater.inflate(R.layout.fragment_feeds, parent, false);
    // Adding the view by hand gives the same tree as letting the inflater attach it, while root
    // keeps pointing at the inflated view rather than at parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required ID is absent, the throw happens with the new
    // view already added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one built by inflate, as long as its root is a LinearLayout
   * holding all the IDs below. Lookups run in a fixed order and stop at the first absent ID. With
   * both article_back and url_edit absent, only article_back appears in the error.
   */
  @NonNull
  public static FragmentFeedsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to the error below.
    int id;
    // A normal pass returns from inside the labeled block, so the code after the block runs only
    // when a break skips that return.
    missingId: {
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when none has the ID. Its result is cast to the local's declared type here, so a view
      // found with the wrong class throws ClassCastException on this assignment instead of taking
      // the missing-view path.
      id = R.id.article_back;
      ImageButton articleBack = ViewBindings.findChildViewById(rootView, id);
      if (articleBack == null) {
        break missingId;
      }

      id = R.id.article_browser;
      ImageButton articleBrowser = ViewBindings.findChildViewById(rootView, id);
      if (articleBrowser == null) {
        break missingId;
      }

      id = R.id.article_find_bar;
      LinearLayout articleFindBar = ViewBindings.findChildViewById(rootView, id);
      if (articleFindBar == null) {
        break missingId;
      }

      id = R.id.article_find_close;
      Button articleFindClose = ViewBindings.findChildViewById(rootView, id);
      if (articleFindClose == null) {
        break missingId;
      }

      id = R.id.article_find_count;
      TextView articleFindCount = ViewBindings.findChildViewById(rootView, id);
      if (articleFindCount == null) {
        break missingId;
      }

      id = R.id.article_find_field;
      EditText articleFindField = ViewBindings.findChildViewById(rootView, id);
      if (articleFindField == null) {
        break missingId;
      }

      id = R.id.article_find_next;
      Button articleFindNext = ViewBindings.findChildViewById(rootView, id);
      if (articleFindNext == null) {
        break missingId;
      }

      id = R.id.article_find_prev;
      Button articleFindPrev = ViewBindings.findChildViewById(rootView, id);
      if (articleFindPrev == null) {
        break missingId;
      }

      id = R.id.article_pane;
      LinearLayout articlePane = ViewBindings.findChildViewById(rootView, id);
      if (articlePane == null) {
        break missingId;
      }

      id = R.id.article_tap_left;
      // The target type is View, so this cast cannot fail once a view is found; only a null result
      // sends control to the error.
      View articleTapLeft = ViewBindings.findChildViewById(rootView, id);
      if (articleTapLeft == null) {
        break missingId;
      }

      id = R.id.article_tap_right;
      View articleTapRight = ViewBindings.findChildViewById(rootView, id);
      if (articleTapRight == null) {
        break missingId;
      }

      id = R.id.article_tap_zones;
      LinearLayout articleTapZones = ViewBindings.findChildViewById(rootView, id);
      if (articleTapZones == null) {
        break missingId;
      }

      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.article_web;
      // The single lookup whose type is a class from this app rather than from android or
      // androidx. A different widget under article_web would fail the cast on this line, not the
      // null check.
      SelectionMenuWebView articleWeb = ViewBindings.findChildViewById(rootView, id);
      if (articleWeb == null) {
        break missingId;
      }

      id = R.id.directory_divider;
      View directoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (directoryDivider == null) {
        break missingId;
      }

      id = R.id.directory_scroll;
      ScrollView directoryScroll = ViewBindings.findChildViewById(rootView, id);
      if (directoryScroll == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.feeds_directory;
      LinearLayout feedsDirectory = ViewBindings.findChildViewById(rootView, id);
      if (feedsDirectory == null) {
        break missingId;
      }

      id = R.id.feeds_dw_next;
      ImageButton feedsDwNext = ViewBindings.findChildViewById(rootView, id);
      if (feedsDwNext == null) {
        break missingId;
      }

      id = R.id.feeds_dw_prev;
      ImageButton feedsDwPrev = ViewBindings.findChildViewById(rootView, id);
      if (feedsDwPrev == null) {
        break missingId;
      }

      id = R.id.feeds_goto;
      ImageButton feedsGoto = ViewBindings.findChildViewById(rootView, id);
      if (feedsGoto == null) {
        break missingId;
      }

      id = R.id.feeds_grip;
      ImageView feedsGrip = ViewBindings.findChildViewById(rootView, id);
      if (feedsGrip == null) {
        break missingId;
      }

      id = R.id.feeds_hub_button;
      ImageButton feedsHubButton = ViewBindings.findChildViewById(rootView, id);
      if (feedsHubButton == null) {
        break missingId;
      }

      id = R.id.feeds_later;
      ImageButton feedsLater = ViewBindings.findChildViewById(rootView, id);
      if (feedsLater == null) {
        break missingId;
      }

      id = R.id.feeds_list_search;
      EditText feedsListSearch = ViewBindings.findChildViewById(rootView, id);
      if (feedsListSearch == null) {
        break missingId;
      }

      id = R.id.feeds_nav_pill;
      LinearLayout feedsNavPill = ViewBindings.findChildViewById(rootView, id);
      if (feedsNavPill == null) {
        break missingId;
      }

      id = R.id.feeds_note;
      ImageButton feedsNote = ViewBindings.findChildViewById(rootView, id);
      if (feedsNote == null) {
        break missingId;
      }

      id = R.id.feeds_page_down;
      ImageButton feedsPageDown = ViewBindings.findChildViewById(rootView, id);
      if (feedsPageDown == null) {
        break missingId;
      }

      id = R.id.feeds_page_up;
      ImageButton feedsPageUp = ViewBindings.findChildViewById(rootView, id);
      if (feedsPageUp == null) {
        break missingId;
      }

      id = R.id.feeds_parsed;
      ImageButton feedsParsed = ViewBindings.findChildViewById(rootView, id);
      if (feedsParsed == null) {
        break missingId;
      }

      id = R.id.feeds_pill;
      LinearLayout feedsPill = ViewBindings.findChildViewById(rootView, id);
      if (feedsPill == null) {
        break missingId;
      }

      id = R.id.feeds_rail;
      // ConstraintLayout and RecyclerView come from androidx, so the views under feeds_rail and
      // feeds_recycler must be those androidx classes or their subclasses.
      ConstraintLayout feedsRail = ViewBindings.findChildViewById(rootView, id);
      if (feedsRail == null) {
        break missingId;
      }

      id = R.id.feeds_recycler;
      RecyclerView feedsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (feedsRecycler == null) {
        break missingId;
      }

      id = R.id.feeds_star;
      ImageButton feedsStar = ViewBindings.findChildViewById(rootView, id);
      if (feedsStar == null) {
        break missingId;
      }

      id = R.id.feeds_tts;
      ImageButton feedsTts = ViewBindings.findChildViewById(rootView, id);
      if (feedsTts == null) {
        break missingId;
      }

      id = R.id.feeds_window_label;
      TextView feedsWindowLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedsWindowLabel == null) {
        break missingId;
      }

      id = R.id.later_select_bar;
      LinearLayout laterSelectBar = ViewBindings.findChildViewById(rootView, id);
      if (laterSelectBar == null) {
        break missingId;
      }

      id = R.id.later_select_cancel;
      Button laterSelectCancel = ViewBindings.findChildViewById(rootView, id);
      if (laterSelectCancel == null) {
        break missingId;
      }

      id = R.id.later_select_count;
      TextView laterSelectCount = ViewBindings.findChildViewById(rootView, id);
      if (laterSelectCount == null) {
        break missingId;
      }

      id = R.id.later_select_delete;
      Button laterSelectDelete = ViewBindings.findChildViewById(rootView, id);
      if (laterSelectDelete == null) {
        break missingId;
      }

      id = R.id.later_select_divider;
      View laterSelectDivider = ViewBindings.findChildViewById(rootView, id);
      if (laterSelectDivider == null) {
        break missingId;
      }

      id = R.id.ledger_button;
      ImageButton ledgerButton = ViewBindings.findChildViewById(rootView, id);
      if (ledgerButton == null) {
        break missingId;
      }

      // Unlike the other IDs this one is camelCase, so its R.id field and the resource name shown
      // in an error read navigatorImageView rather than using underscores.
      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.save_settings_button;
      Button saveSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.settings_panel;
      LinearLayout settingsPanel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPanel == null) {
        break missingId;
      }

      id = R.id.token_edit;
      EditText tokenEdit = ViewBindings.findChildViewById(rootView, id);
      if (tokenEdit == null) {
        break missingId;
      }

      id = R.id.url_edit;
      EditText urlEdit = ViewBindings.findChildViewById(rootView, id);
      if (urlEdit == null) {
        break missingId;
      }

      // Last of the 51 lookups. Reaching the return below means each of them found a view of the
      // expected type.
      id = R.id.view_toggle_button;
      Button viewToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (viewToggleButton == null) {
        break missingId;
      }

      // rootView is cast only after every child has been found. So a root that is not a
      // LinearLayout and also lacks a child reports the missing ID; with all children present,
      // such a root throws ClassCastException here. Arguments are positional and must follow the
      // constructor's parameter order.
      return new FragmentFeedsBinding((LinearLayout) rootView, articleBack, articleBrowser,
          articleFindBar, articleFindClose, articleFindCount, articleFindField, articleFindNext,
          articleFindPrev, articlePane, articleTapLeft, articleTapRight, articleTapZones, articleTitle,
          articleWeb, directoryDivider, directoryScroll, emptyText, feedsDirectory, feedsDwNext,
          feedsDwPrev, feedsGoto, feedsGrip, feedsHubButton, feedsLater, feedsListSearch,
          feedsNavPill, feedsNote, feedsPageDown, feedsPageUp, feedsParsed, feedsPill, feedsRail,
          feedsRecycler, feedsStar, feedsTts, feedsWindowLabel, laterSelectBar, laterSelectCancel,
          laterSelectCount, laterSelectDelete, laterSelectDivider, ledgerButton, navigatorImageView,
          progress, refreshButton, saveSettingsButton, settingsButton, settingsPanel, tokenEdit,
          urlEdit, viewToggleButton);
    }
    // id still holds the ID of the lookup that failed, because the break skips every later
    // assignment. getResourceName turns it into a readable name such as
    // "com.talmetec:id/article_back" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers of inflate and
    // bind are not forced to catch it. A catch handler can tell which view was missing only from
    // the resource name at the end of the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
