/*
 * Binds the fragment_site_web layout: a LinearLayout root holding a WebView, a progress bar, a
 * rail and six text views used as back, close, empty, marks, reload and title. inflate creates the
 * layout and hands its root to bind, which resolves all nine children by id in a fixed order. The
 * result either has every view set or is never built, because the first missing id ends the lookup
 * with an exception naming that resource.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentSiteWebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView siteWebBack;

  @NonNull
  public final TextView siteWebClose;

  @NonNull
  public final TextView siteWebEmpty;

  @NonNull
  public final TextView siteWebMarks;

  @NonNull
  public final ProgressBar siteWebProgress;

  @NonNull
  public final ConstraintLayout siteWebRail;

  @NonNull
  public final TextView siteWebReload;

  @NonNull
  public final TextView siteWebTitle;

  @NonNull
  public final WebView siteWebView;

  /**
   * Reachable only from bind, which passes views it has already checked for null.
   */
  private FragmentSiteWebBinding(@NonNull LinearLayout rootView, @NonNull TextView siteWebBack,
      @NonNull TextView siteWebClose, @NonNull TextView siteWebEmpty, @NonNull TextView siteWebMarks,
      @NonNull ProgressBar siteWebProgress, @NonNull ConstraintLayout siteWebRail,
      @NonNull TextView siteWebReload, @NonNull TextView siteWebTitle, @NonNull WebView siteWebView) {
    this.rootView = rootView;
    this.siteWebBack = siteWebBack;
    this.siteWebClose = siteWebClose;
    this.siteWebEmpty = siteWebEmpty;
    this.siteWebMarks = siteWebMarks;
    this.siteWebProgress = siteWebProgress;
    this.siteWebRail = siteWebRail;
    this.siteWebReload = siteWebReload;
    this.siteWebTitle = siteWebTitle;
    this.siteWebView = siteWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so no layout params are derived from a parent and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the inflated root itself; with true it
    // would return parent, and bind would search the wrong tree and cast the parent to
    // LinearLayout.
    View root = inflater.inflate(R.layout.fragment_site_web, parent, false);
    // Attaching by hand keeps the layout params built from parent; a null parent with
    // attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteWebBinding bind(@NonNull View rootView) {
    // Each step writes id before its lookup, so when a lookup returns null and breaks out, id
    // already names the view that was not found.
    int id;
    missingId: {
      id = R.id.site_web_back;
      TextView siteWebBack = ViewBindings.findChildViewById(rootView, id);
      if (siteWebBack == null) {
        break missingId;
      }

      id = R.id.site_web_close;
      TextView siteWebClose = ViewBindings.findChildViewById(rootView, id);
      if (siteWebClose == null) {
        break missingId;
      }

      id = R.id.site_web_empty;
      TextView siteWebEmpty = ViewBindings.findChildViewById(rootView, id);
      if (siteWebEmpty == null) {
        break missingId;
      }

      id = R.id.site_web_marks;
      TextView siteWebMarks = ViewBindings.findChildViewById(rootView, id);
      if (siteWebMarks == null) {
        break missingId;
      }

      id = R.id.site_web_progress;
      ProgressBar siteWebProgress = ViewBindings.findChildViewById(rootView, id);
      if (siteWebProgress == null) {
        break missingId;
      }

      id = R.id.site_web_rail;
      ConstraintLayout siteWebRail = ViewBindings.findChildViewById(rootView, id);
      if (siteWebRail == null) {
        break missingId;
      }

      id = R.id.site_web_reload;
      TextView siteWebReload = ViewBindings.findChildViewById(rootView, id);
      if (siteWebReload == null) {
        break missingId;
      }

      id = R.id.site_web_title;
      TextView siteWebTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteWebTitle == null) {
        break missingId;
      }

      id = R.id.site_web_view;
      WebView siteWebView = ViewBindings.findChildViewById(rootView, id);
      if (siteWebView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, otherwise this cast throws ClassCastException even
      // when all children were found.
      return new FragmentSiteWebBinding((LinearLayout) rootView, siteWebBack, siteWebClose,
          siteWebEmpty, siteWebMarks, siteWebProgress, siteWebRail, siteWebReload, siteWebTitle,
          siteWebView);
    }
    // Example: if site_web_progress is missing, the back, close, empty and marks lookups
    // succeeded, rail, reload, title and view are never tried, and getResourceName turns the
    // stored id into a package:type/entry string ending in id/site_web_progress for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
