/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without looking them up again. Callers get an instance through inflate, which inflates the
 * layout and hands its root to bind, or by calling bind on a view that is already inflated. bind
 * looks up each required child by ID, builds a nested ToolbarBinding from the toolbar view, and
 * throws if any child is absent, so every public field is non-null once construction succeeds. The
 * root itself is cast to DrawerLayout and is also exposed as drawerLayout.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageButton floatNoteButton;

  @NonNull
  public final FragmentContainerView fragmentContent;

  @NonNull
  public final LinearLayout mainContentFrame;

  /**
   * Nested binding built from the toolbar child view, so the toolbar's own children are reached
   * through it rather than through this class.
   */
  @NonNull
  public final ToolbarBinding mainToolbar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull ImageButton floatNoteButton, @NonNull FragmentContainerView fragmentContent,
      @NonNull LinearLayout mainContentFrame, @NonNull ToolbarBinding mainToolbar) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.floatNoteButton = floatNoteButton;
    this.fragmentContent = fragmentContent;
    this.mainContentFrame = mainContentFrame;
    this.mainToolbar = mainToolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params and the
    // returned view is the layout's own root. When attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing required view breaks out and is reported by its ID.
    int id;
    missingId: {
      // The root must itself be a DrawerLayout; any other root type fails here with
      // ClassCastException rather than with the missing-ID error.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.floatNoteButton;
      ImageButton floatNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (floatNoteButton == null) {
        break missingId;
      }

      id = R.id.fragmentContent;
      FragmentContainerView fragmentContent = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContent == null) {
        break missingId;
      }

      id = R.id.mainContentFrame;
      LinearLayout mainContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainContentFrame == null) {
        break missingId;
      }

      id = R.id.mainToolbar;
      // Looked up as a plain View and then passed to ToolbarBinding.bind, which builds the nested
      // binding.
      View mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_mainToolbar = ToolbarBinding.bind(mainToolbar);

      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, floatNoteButton,
          fragmentContent, mainContentFrame, binding_mainToolbar);
    }
    // Reached only through a break, so id holds the last ID tried, which is the missing one;
    // getResourceName turns it into the package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
