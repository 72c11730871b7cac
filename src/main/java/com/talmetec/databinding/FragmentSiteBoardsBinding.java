/*
 * Holds typed references to the views of the fragment_site_boards layout, whose root is a
 * LinearLayout holding close, covers, refresh and up buttons, a title, a content frame and a rail.
 * Both inflate methods end in bind, and a caller that already has an inflated root can call bind
 * directly. bind looks up every child by id and either returns a binding with all seven views set
 * or throws, so a built instance never holds a null view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentSiteBoardsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button siteBoardsClose;

  @NonNull
  public final FrameLayout siteBoardsContent;

  @NonNull
  public final Button siteBoardsCovers;

  @NonNull
  public final ConstraintLayout siteBoardsRail;

  @NonNull
  public final Button siteBoardsRefresh;

  @NonNull
  public final TextView siteBoardsTitle;

  @NonNull
  public final Button siteBoardsUp;

  /**
   * Private, so bind is the only way to build an instance, and each argument has already passed
   * its null check there.
   */
  private FragmentSiteBoardsBinding(@NonNull LinearLayout rootView, @NonNull Button siteBoardsClose,
      @NonNull FrameLayout siteBoardsContent, @NonNull Button siteBoardsCovers,
      @NonNull ConstraintLayout siteBoardsRail, @NonNull Button siteBoardsRefresh,
      @NonNull TextView siteBoardsTitle, @NonNull Button siteBoardsUp) {
    this.rootView = rootView;
    this.siteBoardsClose = siteBoardsClose;
    this.siteBoardsContent = siteBoardsContent;
    this.siteBoardsCovers = siteBoardsCovers;
    this.siteBoardsRail = siteBoardsRail;
    this.siteBoardsRefresh = siteBoardsRefresh;
    this.siteBoardsTitle = siteBoardsTitle;
    this.siteBoardsUp = siteBoardsUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSiteBoardsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build layout params for the root, so its layout_
    // attributes take effect only once some container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSiteBoardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attachToRoot stays false
    // because with true the inflater returns the parent rather than the layout root, and the
    // LinearLayout cast in bind would then fail.
    View root = inflater.inflate(R.layout.fragment_site_boards, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSiteBoardsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    missingId: {
      id = R.id.site_boards_close;
      Button siteBoardsClose = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsClose == null) {
        break missingId;
      }

      id = R.id.site_boards_content;
      FrameLayout siteBoardsContent = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsContent == null) {
        break missingId;
      }

      id = R.id.site_boards_covers;
      Button siteBoardsCovers = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsCovers == null) {
        break missingId;
      }

      id = R.id.site_boards_rail;
      ConstraintLayout siteBoardsRail = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsRail == null) {
        break missingId;
      }

      id = R.id.site_boards_refresh;
      Button siteBoardsRefresh = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsRefresh == null) {
        break missingId;
      }

      id = R.id.site_boards_title;
      TextView siteBoardsTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsTitle == null) {
        break missingId;
      }

      id = R.id.site_boards_up;
      Button siteBoardsUp = ViewBindings.findChildViewById(rootView, id);
      if (siteBoardsUp == null) {
        break missingId;
      }

      return new FragmentSiteBoardsBinding((LinearLayout) rootView, siteBoardsClose,
          siteBoardsContent, siteBoardsCovers, siteBoardsRail, siteBoardsRefresh, siteBoardsTitle,
          siteBoardsUp);
    }
    // Lookups run in a fixed order and stop at the first miss, so only that id is reported; if
    // site_boards_covers is absent, close and content were found, the last four lookups never run,
    // and the message ends in id/site_boards_covers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
