/*
 * Gives typed access to the eight required child views of the fragment_about layout, so callers do
 * not repeat ID lookups. inflate builds the view tree from a LayoutInflater and passes it to bind;
 * bind can also take a tree that already exists. bind looks up every child ID in a fixed order and
 * creates the object only once all of them are found, so a constructed binding never holds a null
 * view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutAppTitle;

  @NonNull
  public final TextView aboutLineageLink;

  @NonNull
  public final TextView aboutLineageMessage;

  @NonNull
  public final TextView aboutLineageTitle;

  @NonNull
  public final Button aboutUpdateButton;

  @NonNull
  public final TextView aboutUpdateHint;

  @NonNull
  public final TextView aboutVersion;

  @NonNull
  public final ProgressBar mainProgress;

  private FragmentAboutBinding(@NonNull ScrollView rootView, @NonNull TextView aboutAppTitle,
      @NonNull TextView aboutLineageLink, @NonNull TextView aboutLineageMessage,
      @NonNull TextView aboutLineageTitle, @NonNull Button aboutUpdateButton,
      @NonNull TextView aboutUpdateHint, @NonNull TextView aboutVersion,
      @NonNull ProgressBar mainProgress) {
    this.rootView = rootView;
    this.aboutAppTitle = aboutAppTitle;
    this.aboutLineageLink = aboutLineageLink;
    this.aboutLineageMessage = aboutLineageMessage;
    this.aboutLineageTitle = aboutLineageTitle;
    this.aboutUpdateButton = aboutUpdateButton;
    this.aboutUpdateHint = aboutUpdateHint;
    this.aboutVersion = aboutVersion;
    this.mainProgress = mainProgress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done by hand below, so the value returned here is the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding the ID that was not found. For example,
    // if aboutLineageMessage is absent, the first two lookups succeed, id stays
    // R.id.aboutLineageMessage, and the error ends with id/aboutLineageMessage.
    missingId: {
      id = R.id.aboutAppTitle;
      TextView aboutAppTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutAppTitle == null) {
        break missingId;
      }

      id = R.id.aboutLineageLink;
      TextView aboutLineageLink = ViewBindings.findChildViewById(rootView, id);
      if (aboutLineageLink == null) {
        break missingId;
      }

      id = R.id.aboutLineageMessage;
      TextView aboutLineageMessage = ViewBindings.findChildViewById(rootView, id);
      if (aboutLineageMessage == null) {
        break missingId;
      }

      id = R.id.aboutLineageTitle;
      TextView aboutLineageTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutLineageTitle == null) {
        break missingId;
      }

      id = R.id.aboutUpdateButton;
      Button aboutUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutUpdateButton == null) {
        break missingId;
      }

      id = R.id.aboutUpdateHint;
      TextView aboutUpdateHint = ViewBindings.findChildViewById(rootView, id);
      if (aboutUpdateHint == null) {
        break missingId;
      }

      id = R.id.aboutVersion;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      id = R.id.mainProgress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      return new FragmentAboutBinding((ScrollView) rootView, aboutAppTitle, aboutLineageLink,
          aboutLineageMessage, aboutLineageTitle, aboutUpdateButton, aboutUpdateHint, aboutVersion,
          mainProgress);
    }
    // Reached only through a break. getResourceName turns the integer ID into a readable name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
